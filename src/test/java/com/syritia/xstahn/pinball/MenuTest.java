/*
 * Tests the main menu's side features, each on a freshly started activity: the settings panel with
 * its sound and music toggles, a sound file that fails to open, the help pages, the rating dialog,
 * the more-games link and the exit question. Toggles are checked by the background resource each
 * button was created from and by the enabled flags of SoundManager and MusicPlayer. Music playback
 * is checked by the state of MusicPlayer's private player, read through reflection. Dialogs are
 * answered through the latest AlertDialog recorded, and link buttons are checked by the intent the
 * activity started.
 */
package com.syritia.xstahn.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.dalravik.MusicPlayer;
import com.dalravik.SoundManager;
import com.misaza.util.GameUtils;
import com.ui.screen.ScreenManager;

import game.CGame;
import game.SoundPaths;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu's settings, help, rate, more games and exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static ShadowMediaPlayer.State musicState() throws Exception {
		// player is a private static field, so it is read with setAccessible and a null receiver;
		// the shadow then reports the MediaPlayer's state.
		Field field = MusicPlayer.class.getDeclaredField("player");
		field.setAccessible(true);
		return shadowOf((MediaPlayer) field.get(null)).getState();
	}

	@Test
	public void settingsToggleSoundAndMusicAndCloseByTappingOutside() throws Exception {
		EngineActivity activity = GameHarness.start();
		View setting = activity.findViewById(R.id.main_bt_setting);
		setting.performClick();

		View sound = activity.findViewById(R.id.main_bt_sound);
		View music = activity.findViewById(R.id.main_bt_music);
		int[] panel = { R.id.main_setting_iv_back, R.id.main_setting_iv_down, R.id.main_setting_iv_up,
				R.id.main_bt_sound, R.id.main_bt_music };
		for (int id : panel)
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		assertNotNull(activity.findViewById(R.id.main_setting_iv_up).getAnimation());
		assertNotNull(music.getAnimation());
		assertEquals(View.INVISIBLE, setting.getVisibility());
		assertEquals(R.drawable.fb_main_sound_no, background(sound));
		assertEquals(R.drawable.fb_main_music_no, background(music));

		// Each click flips the flag and swaps the background, so two clicks return to the start.
		sound.performClick();
		assertTrue(SoundManager.isEnabled());
		assertEquals(R.drawable.fb_main_sound_yes, background(sound));
		sound.performClick();
		assertFalse(SoundManager.isEnabled());
		assertEquals(R.drawable.fb_main_sound_no, background(sound));

		// The menu track starts after its start delay.
		music.performClick();
		assertTrue(MusicPlayer.isEnabled());
		assertEquals(R.drawable.fb_main_music_yes, background(music));
		// The wait polls the player's state in 20 ms sleeps for up to 3 seconds of real time, not
		// looper ticks.
		long until = System.currentTimeMillis() + 3000;
		while (musicState() != ShadowMediaPlayer.State.STARTED && System.currentTimeMillis() < until)
			Thread.sleep(20);
		assertEquals(ShadowMediaPlayer.State.STARTED, musicState());
		music.performClick();
		assertFalse(MusicPlayer.isEnabled());
		assertEquals(R.drawable.fb_main_music_no, background(music));
		// Turning music off pauses the player rather than stopping it.
		assertEquals(ShadowMediaPlayer.State.PAUSED, musicState());

		// A click on main_other, outside the panel, hides it, and 20 ticks let the panel's closing
		// steps run until settingsView is cleared.
		activity.findViewById(R.id.main_other).performClick();
		GameHarness.ticks(20);
		for (int id : panel)
			assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, setting.getVisibility());
		assertNull(EngineActivity.settingsView);
	}

	@Test
	public void aClickSoundWhoseFileFailedToOpenPlaysNothing() throws Exception {
		// effectPaths is static, so index 5 is swapped only around start and restored in finally,
		// which keeps later tests on the real path even if start throws.
		String click = SoundPaths.effectPaths[5];
		SoundPaths.effectPaths[5] = "bin/none.mp3";
		EngineActivity activity;
		try {
			activity = GameHarness.start();
		} finally {
			SoundPaths.effectPaths[5] = click;
		}
		activity.findViewById(R.id.main_bt_setting).performClick();
		View sound = activity.findViewById(R.id.main_bt_sound);
		// Sound must still turn on and swap its icon after the click sound failed to load.
		sound.performClick();
		assertTrue(SoundManager.isEnabled());
		assertEquals(R.drawable.fb_main_sound_yes, background(sound));
	}

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		// A down, a midpoint move and an up 10 ms apart at y 300 form a horizontal swipe; the
		// asserts show left to right turns to the next page and right to left to the previous one.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void helpPagesTurnByButtonsAndSwipesAndBackReturnsToTheMenu() throws Exception {
		EngineActivity activity = GameHarness.start();
		activity.findViewById(R.id.main_bt_help).performClick();
		GameHarness.idle();
		// State 34 and index 14 mark the help screen; back restores the menu's 2 and 8.
		assertEquals(34, CGame.state);
		assertEquals(14, ScreenManager.currentIndex);

		ViewFlipper pages = (ViewFlipper) activity.findViewById(R.id.mainViewFlipper1);
		assertEquals(0, pages.getDisplayedChild());
		activity.findViewById(R.id.help_bt_next).performClick();
		assertEquals(1, pages.getDisplayedChild());
		activity.findViewById(R.id.help_bt_pre).performClick();
		assertEquals(0, pages.getDisplayedChild());

		// Swipes reach the help root through the window.
		View root = activity.getWindow().getDecorView();
		swipe(root, 100, 300);
		assertEquals(1, pages.getDisplayedChild());
		swipe(root, 300, 100);
		assertEquals(0, pages.getDisplayedChild());

		activity.findViewById(R.id.help_bt_back).performClick();
		GameHarness.idle();
		assertEquals(2, CGame.state);
		assertEquals(8, ScreenManager.currentIndex);
		assertNotNull(activity.findViewById(R.id.main_bt_classic));
	}

	private static void answer(int button) {
		// answer always takes the most recently recorded AlertDialog, so a dialog must have been
		// opened by the step just before.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		GameHarness.idle();
	}

	@Test
	public void rateButtonsShowTheRatingDialog() throws Exception {
		EngineActivity activity = GameHarness.start();
		// rated is static and may be left true by another test, so it is reset before the rating
		// checks.
		GameData.rated = false;

		activity.findViewById(R.id.main_bt_rating).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(GameData.rated);
		// Declining starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.main_bt_rating).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(GameData.rated);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.syritia.xstahn.pinball", intent.getDataString());

		// The score screen shows its rate button on a low draw.
		GameData.rated = false;
		// A Random whose nextInt always returns 0 forces the low draw, and a new Random replaces
		// it right after the message runs, so later draws are not fixed.
		GameUtils.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		};
		// Message 13 sent to the activity's static handler opens the score screen, index 13.
		EngineActivity.handler.sendEmptyMessage(13);
		GameHarness.idle();
		GameUtils.random = new Random();
		assertEquals(13, ScreenManager.currentIndex);
		View rate = activity.findViewById(R.id.show_score_bt_rate);
		assertEquals(View.VISIBLE, rate.getVisibility());
		rate.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(GameData.rated);
		assertEquals("market://details?id=com.syritia.xstahn.pinball",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreGamesOpensItsAddress() throws Exception {
		EngineActivity activity = GameHarness.start();
		activity.findViewById(R.id.main_iv_more_game).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://play.google.com", intent.getDataString());
	}

	@Test
	public void backOnTheMenuAsksAndExitsOnlyOnYes() throws Exception {
		EngineActivity activity = GameHarness.start();
		// The back key through onKeyDown and through onBackPressed opens the same question, and
		// only the positive answer finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
