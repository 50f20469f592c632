/*
 * Drives gold mode through the real activity: the menu's gold button starts a run,
 * EnemyWaveSpawner sends waves of Flyer copies until its spawn limit, and the run ends on the
 * score screen when the hero's life fails or when the waves are finished and the field is clear.
 * EnemyWaveSpawner.startTime opens a six-hour window during which message 21 to the activity's
 * handler relabels the button with the time left, and a click shows a dialog instead of a run. The
 * spawner and the random generator are static, so each test resets them before and after.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misaza.drop.Hero;
import com.misaza.util.GameUtils;
import com.store.ui.BigLevelScreen;
import com.store.ui.SmallLevelScreen;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.GameHarness;
import com.syritia.xstahn.pinball.R;
import com.ui.screen.ScreenManager;

import game.behavior.Actor;
import game.behavior.Flyer;
import game.camera.Camera;

import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The gold competition, a timed run of waves that ends once they are over. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoldCompetitionTest {

	/**
	 * Six hours in milliseconds: 6 × 3600 × 1000 = 21,600,000.
	 */
	private static final long WINDOW = 6 * 3600 * 1000L;

	/**
	 * Clears the window so the gold button starts a run, and seeds the shared random with 12 so
	 * the waves come the same way on every run.
	 */
	@Before
	public void noRunYet() {
		EnemyWaveSpawner.startTime = 0;
		EnemyWaveSpawner.timeActive = false;
		EngineActivity.exitDialogShown = false;
		GameUtils.random = new Random(12);
	}

	@After
	public void closeTheWindow() {
		// Ends the menu's reminder threads at their next wake.
		EnemyWaveSpawner.startTime = 0;
		EnemyWaveSpawner.timeActive = false;
		// Restores an unseeded generator so later tests inherit neither the fixed seed nor a
		// replaced Random.
		GameUtils.random = new Random();
	}

	/** Flyers the spawner made from the templates, in pool order. */
	private static Actor[] waveFlyers() {
		// Reads actorPool itself rather than the active chain, so the result is in array order.
		return Arrays.stream(CGame.actorPool).filter(a -> a instanceof Flyer && a.slotIndex != -1).toArray(Actor[]::new);
	}

	/** Starts the game and a gold run from the menu's button. */
	private static EngineActivity startARun() throws InterruptedException {
		EngineActivity activity = GameHarness.start();
		activity.findViewById(R.id.main_bt_goldCompetition).performClick();
		return activity;
	}

	private static int background(View view) {
		// The Robolectric shadow of the drawable gives the resource it was created from, which is
		// how the two button looks are told apart.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void aRunEndsOnTheScoreScreenAndTheButtonCountsDownTheWindow() throws Exception {
		EngineActivity activity = GameHarness.start();
		// With every star count at zero, the later check on stageData[0] shows that the ended run
		// saved nothing.
		Arrays.fill(GameData.stageData, (short) 0);
		BigLevelScreen.selectedLevel = 0;
		SmallLevelScreen.selectedLevel = 0;
		activity.findViewById(R.id.main_bt_goldCompetition).performClick();
		GameHarness.idle();
		assertEquals(0, ScreenManager.currentIndex);
		assertEquals(4, CGame.state);
		assertTrue(CGame.ai && CGame.flyerMode && CGame.noReplay && CGame.replayDisabled);

		// A wave of template copies comes in above the screen and dives.
		for (int i = 0; i < 100 && waveFlyers().length == 0; i++)
			GameHarness.ticks(1);
		Actor flyer = waveFlyers()[0];
		assertTrue(Arrays.asList(4, 14, 15, 16).contains(flyer.slotIndex));
		// posY is fixed point and Camera.camY is in pixels, so the camera is shifted by 8 before
		// they are compared; a smaller value is higher up.
		assertTrue(flyer.posY < Camera.camY << 8);
		int y = flyer.posY;
		GameHarness.ticks(25);
		assertEquals(EnemyWaveSpawner.flyerSpeed, flyer.velY);
		// Over 25 ticks the flyer moves exactly 25 × flyerSpeed with nothing added, so the speed
		// is set once and kept.
		assertEquals(y + 25 * EnemyWaveSpawner.flyerSpeed, flyer.posY);

		// Escaping flyers take the life; the run ends without replay and keeps no stars.
		for (int i = 0; i < 200 && CGame.state == 4; i++)
			GameHarness.ticks(25);
		// Up to 5000 ticks are allowed for escapes to drain the life; screen 13 is the same score
		// screen a cleared classic level reaches.
		assertEquals(13, ScreenManager.currentIndex);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.showScore_replay).getVisibility());
		assertEquals(0, GameData.stageData[0]);
		activity.findViewById(R.id.showScore_back).performClick();
		GameHarness.idle();
		assertEquals(8, ScreenManager.currentIndex);
		assertEquals(2, CGame.state);

		// Two and a half hours on, the reminder's message shows the time left.
		EnemyWaveSpawner.startTime = System.currentTimeMillis() - 9030000L;
		// 9,030,000 ms is 2 h 30 min 30 s, which leaves 12,570,000 ms, or 3 h 29.5 min, of the
		// window; the label reads 03H 30M, so a part minute counts as a whole one.
		EngineActivity.handler.sendEmptyMessage(21);
		GameHarness.idle();
		Button gold = (Button) activity.findViewById(R.id.main_bt_goldCompetition);
		assertEquals("03H 30M", gold.getText().toString());
		// While the window runs the button has the fb_main_gold_null background, and the click
		// below opens a dialog while the menu stays on screen 8.
		assertEquals(R.drawable.fb_main_gold_null, background(gold));
		gold.performClick();
		GameHarness.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView text = (TextView) dialog.findViewById(R.id.titlediatext);
		assertEquals("Gold competition opens again in 3 h 30 min.", text.getText().toString());
		// The sentence takes two lines, and the view is tall enough to show them all.
		assertTrue(text.getLineCount() > 1);
		assertTrue(text.getHeight() >= text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom());
		assertEquals(8, ScreenManager.currentIndex);
		dialog.findViewById(R.id.common_dialog_sure).performClick();
		assertFalse(dialog.isShowing());

		// Once the window has passed, the button is plain again and starts a new run.
		EnemyWaveSpawner.startTime = System.currentTimeMillis() - WINDOW - 1000;
		// One second past the window ends it: the label is empty and the plain background comes
		// back.
		EngineActivity.handler.sendEmptyMessage(21);
		GameHarness.idle();
		assertEquals("", gold.getText().toString());
		assertEquals(R.drawable.fb_main_gold, background(gold));
		gold.performClick();
		GameHarness.idle();
		assertEquals(0, ScreenManager.currentIndex);
		assertEquals(4, CGame.state);
		// A new run resets spawnCount and restarts the clock at the click, so startTime lies
		// within a second of now.
		assertEquals(0, EnemyWaveSpawner.spawnCount);
		assertTrue(System.currentTimeMillis() - EnemyWaveSpawner.startTime < 1000);

		// Quitting from the pause dialog ends it on the score screen too.
		GameHarness.ticks(5);
		// The back key opens the pause dialog and its fourth button quits; in gold mode that leads
		// to screen 13 with replay hidden, whereas a classic level quits to screen 11.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.show_pause_bt4).performClick();
		GameHarness.ticks(1);
		assertEquals(13, ScreenManager.currentIndex);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.showScore_replay).getVisibility());
	}

	@Test
	public void aRunWhoseLifeHoldsEndsByItselfOnceTheWavesAreOverAndTheFieldIsClear() throws Exception {
		EngineActivity activity = startARun();
		int loops = 0;
		while (!EnemyWaveSpawner.finished) {
			// Refilling the life every five ticks keeps escapes from ending the run, so only the
			// end of the waves can end it.
			Hero.addLife(Hero.maxLife);
			GameHarness.ticks(5);
			assertEquals(4, CGame.state);
			// A clear field alone does not end the run while waves still come.
			if (++loops == 100) {
				// After 100 loops every wave flyer is removed by its chain index, and the state
				// must stay 4 because EnemyWaveSpawner.finished is still false.
				for (Actor a : waveFlyers())
					CGame.removeActor(a.activeIndex);
				GameHarness.ticks(1);
				assertEquals(4, CGame.state);
			}
		}
		// Once the spawner is finished, up to 500 more ticks are allowed for the field to clear;
		// the run must then end with no wave flyer left in the pool.
		for (int i = 0; i < 500 && CGame.state == 4; i++) {
			Hero.addLife(Hero.maxLife);
			GameHarness.ticks(1);
		}
		assertEquals(0, waveFlyers().length);
		assertEquals(13, ScreenManager.currentIndex);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.showScore_replay).getVisibility());
	}

	@Test
	public void aDyingChainFlyerCountsDownItsOwnerOnce() throws Exception {
		startARun();
		Actor chain = null;
		for (int i = 0; i < 500 && chain == null; i++) {
			GameHarness.ticks(1);
			for (Actor a : waveFlyers())
				chain = a.classId == 8 && a.state == 1 ? a : chain;
		}
		// aiParams[4] of a class 8 flyer holds its owner's slot, and the owner's aiParams[2] is
		// the count this test watches.
		Actor owner = Actor.findActorBySlot(chain.aiParams[4]);
		int count = owner.aiParams[2];
		// Forcing state 4 starts the death; the flyer may stay in the chain over several ticks,
		// yet the count must drop by exactly one.
		chain.setState(4);
		for (int i = 0; i < 100 && chain.activeIndex != -1; i++) {
			Hero.addLife(Hero.maxLife);
			GameHarness.ticks(1);
		}
		assertEquals(-1, chain.activeIndex);
		assertEquals(count - 1, owner.aiParams[2]);
	}

	@Test
	public void spawnWaveWaitsWhileAFlyerIsAboveTheScreenAndStopsAfterMaxSpawns() throws Exception {
		EngineActivity activity = GameHarness.start();
		// Every roll gives a flat line of six bats at the base point, above the screen.
		GameUtils.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 200 ? 195 : 0;
			}

			@Override
			public double nextDouble() {
				return 0;
			}
		};
		activity.findViewById(R.id.main_bt_goldCompetition).performClick();
		GameHarness.ticks(1);
		int top = Camera.camY << 8;
		Actor[] wave = waveFlyers();
		// The first tick after the click sends one wave of six; ten more calls add nothing while
		// those six are still above the top of the screen.
		assertEquals(6, wave.length);
		for (int i = 0; i < 10; i++)
			EnemyWaveSpawner.spawnWave();
		assertEquals(6, waveFlyers().length);

		// One flyer a fraction of a pixel above the top still holds the next wave back.
		for (Actor a : wave)
			a.posY = top;
		// top - 1 is 1/256 of a pixel above the line, which is enough to block; a flyer exactly at
		// top counts as on screen, so the next call adds six more.
		wave[3].posY = top - 1;
		EnemyWaveSpawner.spawnWave();
		assertEquals(6, waveFlyers().length);
		wave[3].posY = top;
		EnemyWaveSpawner.spawnWave();
		assertEquals(12, waveFlyers().length);

		// The last allowed call still sends a wave; the one after only marks the end.
		EnemyWaveSpawner.spawnCount = EnemyWaveSpawner.maxSpawns - 1;
		for (Actor a : waveFlyers())
			a.posY = top;
		// With spawnCount one short of maxSpawns this call still spawns; the next call, at the
		// limit, spawns nothing and only sets finished.
		EnemyWaveSpawner.spawnWave();
		assertEquals(18, waveFlyers().length);
		assertFalse(EnemyWaveSpawner.finished);
		for (Actor a : waveFlyers())
			a.posY = top;
		EnemyWaveSpawner.spawnWave();
		assertEquals(18, waveFlyers().length);
		assertTrue(EnemyWaveSpawner.finished);
	}

	@Test
	public void theWindowEndsExactlySixHoursAfterTheStart() {
		// One second before the end the window is still open, and the label rounds that second up
		// to a whole minute.
		EnemyWaveSpawner.startTime = System.currentTimeMillis() - WINDOW + 1000;
		assertTrue(EnemyWaveSpawner.isActive());
		assertEquals("00H 01M", EnemyWaveSpawner.getRemainingTime());

		// At exactly six hours elapsed the window is closed and there is no label.
		EnemyWaveSpawner.startTime = System.currentTimeMillis() - WINDOW;
		assertFalse(EnemyWaveSpawner.isActive());
		assertNull(EnemyWaveSpawner.getRemainingTime());
	}
}
