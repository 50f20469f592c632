/*
 * Runs the game as a fullscreen portrait activity and publishes its shared objects (instance,
 * sound player, screen manager, handler and GameData) through static fields that the rest of the
 * game reads. onCreate must run before the static helpers, since they rely on instance and
 * activityManager being set there. Back presses are routed by CGame.state, view clicks by id in
 * myClickHandler, and the settings menu opens on a click and closes through reverse animations
 * whose end callback hides it. Ad lifecycle calls follow pause, resume and destroy.
 */
package com.syritia.xstahn.pinball;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.braratro.systemui.MyDialog;
import com.ads.AdManager;
import com.dalravik.MusicPlayer;
import com.dalravik.SoundManager;
import com.misaza.drop.Hero;
import com.exampllad.ads.AdLifecycle;
import com.exampllad.ads.ExitDialog;
import com.exampllad.ads.OpenAds;
import com.ui.screen.ScreenManager;
import com.store.ui.BigLevelScreen;
import com.store.ui.SkillHelpView;
import com.store.ui.SmallLevelScreen;
import com.store.ui.StoreScreen;

import game.CGame;
import game.EnemyWaveSpawner;
import game.tracking.SessionTracker;

import java.util.ArrayList;

public class EngineActivity extends Activity implements AnimationListener {
	/**
	 * Set in onCreate; closeSettingsMenu, GameData.getString and RateOkListener reach the activity
	 * through it.
	 */
	public static EngineActivity instance = null;
	public static SoundManager soundPlayer;
	public static GameData gameData;
	public static Handler handler;
	public static int screenWidth, screenHeight;
	/**
	 * Free memory in bytes, captured once in onCreate as the baseline for getMemoryUsedKb.
	 */
	public static long startAvailMem = 0;
	public static ScreenManager gameController;
	private static ActivityManager activityManager = null;
	public static boolean started = false;
	/**
	 * Overwritten in onPause with the music and sound enabled flags as the activity leaves the
	 * foreground.
	 */
	public static boolean soundSaved = true, musicSaved = true;
	public static boolean inForeground = true;
	public static boolean extraFlag = true;
	public static int[] stageUnlocks = new int[6];
	public static int stageIndex = 0;
	public static boolean soundFlagDefault = true;
	public static boolean musicFlagDefault = true;

	/**
	 * Root view of the open settings menu: set by the main_bt_setting click, cleared in
	 * onAnimationEnd, and closeSettingsMenu does nothing while it is null.
	 */
	public static View settingsView = null;
	/**
	 * Set the first time the gold-level dialog is shown from myClickHandler, so that click shows
	 * it at most once while the flag stays true.
	 */
	public static boolean exitDialogShown = false;

	public int selection;
	public boolean active = false;
	public boolean ready = false;
	public boolean finished = false;

	private static long getAvailMemory() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// activityManager is null until onCreate assigns it, so a call before then throws
		// NullPointerException.
		activityManager.getMemoryInfo(mi);

		return mi.availMem;
	}

	public static long getMemoryUsedKb() {
		// Example: a baseline of 500,000,000 bytes with 480,000,000 free now gives 20,000,000/1024
		// = 19531 KB; the result goes negative when more memory is free than at the start.
		return (startAvailMem - getAvailMemory()) / 1024;
	}

	public static final boolean isKeyguardLocked(Context context) {
		KeyguardManager keyguard = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		return keyguard.inKeyguardRestrictedInputMode();
	}

	public static void reportEvent() {
		SessionTracker.end("EVIL_FIREPINBALL_GAME");
	}

	public static void closeSettingsMenu() {
		// Only the up-image animation gets a listener, so onAnimationEnd runs once when it ends
		// and then hides every menu view; the setting button is made clickable again here so the
		// menu can be reopened.
		if (settingsView != null) {
			View button = settingsView.findViewById(R.id.main_bt_setting);
			button.setClickable(true);

			Animation slide = AnimationUtils.loadAnimation(instance,
					R.anim.fb_main_setting_back_reverse);
			final View view = settingsView
					.findViewById(R.id.main_setting_iv_back);
			view.startAnimation(slide);

			Animation anima = AnimationUtils.loadAnimation(instance, R.anim.fb_main_setting_up_reverse); 
			final View viewUp = settingsView.findViewById(R.id.main_setting_iv_up);
			viewUp.startAnimation(anima);
			anima.setAnimationListener(instance); 

			// music
			slide = AnimationUtils.loadAnimation(instance,
					R.anim.fb_main_sound_reverse);
			final View vMusic = settingsView.findViewById(R.id.main_bt_music);
			vMusic.startAnimation(slide);

			// sound
			slide = AnimationUtils.loadAnimation(instance,
					R.anim.fb_main_sound_reverse);
			final View vSound = settingsView.findViewById(R.id.main_bt_sound);
			vSound.startAnimation(slide);
		}

	}

	public PackageInfo packageInfo;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The baseline can only be taken after activityManager is assigned on the line above.
		startAvailMem = getAvailMemory();
		instance = this;
		MusicPlayer.getInstance(this);
		soundPlayer = new SoundManager(this);

		gameController = new ScreenManager(this);
		setContentView(new CGame(this));

		EngineActivity.handler = new GameHandler(this);

		getMemoryUsedKb();

		started = true;
		CGame.dataLoaded = false;

		// Music and sound start disabled; the settings toggles in myClickHandler switch them back
		// on.
		MusicPlayer.setEnabled(false);
		SoundManager.setEnabled(false);

		CGame.adManager = new AdManager();

		try {
			// If the lookup fails packageInfo stays null, and RateOkListener reads its
			// packageName.
			packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SessionTracker.begin("EVIL_FIREPINBALL_GAME");

		// GameData loads the level layout from resources and resets CGame.stage and
		// CGame.dataLoaded before the game moves to state 0.
		gameData = new GameData(this);
		CGame.changeState(0);
		regOpenAds();

	}

	ArrayList pendingViews = new ArrayList();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			// Volume keys still get the default handling, so system volume changes, but handled
			// stays false and their code is also stored in CGame.lastKeyCode below.
			super.onKeyDown(keyCode, event);
		}
		// While CGame.inputLocked is set, no key is handled or recorded and false is returned.
		if (!CGame.inputLocked) {
			// Every back branch requires a repeat count of 0, so holding the key acts only on the
			// first press; in state 28 back is consumed with no other action.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 28) {
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 2) {
				MusicPlayer.pause();
				Integer.valueOf(0);
				new ExitDialog(this).show();
				CGame.playEvent("game_exit");
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 4
					&& CGame.hudStats.getState() != 2) {
				if (SkillHelpView.currentSkill == -1) { // 如果没有在帮助画面才显示对话框
					CGame.frozen = true;// 点击返回时，游戏应改处于暂停状态
					MusicPlayer.pause();
					CGame.dialog.showDialog(MyDialog.SHOWPAUSEDIALOG, null);
					CGame.playEvent("game_pause");
				}
				// Back is consumed in state 4 even when the help view keeps the pause dialog from
				// showing.
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 30) {
				// States 30, 34, 35, 36 and 37 all return to state 2 and screen 8, while 31 goes
				// to screen 10 and 32 to screen 11 without changing state.
				CGame.changeState(2);
				gameController.showScreen(8);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 31) {
				gameController.showScreen(10);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 32) {
				gameController.showScreen(11);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 34) {
				CGame.changeState(2);
				gameController.showScreen(8);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 35) {
				CGame.changeState(2);
				gameController.showScreen(8);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 36) {
				CGame.changeState(2);
				gameController.showScreen(8);
				handled = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0
					&& CGame.state == 37) {
				CGame.changeState(2);
				gameController.showScreen(8);
				handled = true;
			} else {
				// Reached for non-back keys, repeated back presses and back in states with no
				// branch, including state 4 when hudStats reports state 2.
				CGame.lastKeyCode = keyCode;

			}
		}

		return handled;
	}

	@Override
	public void onPause() {
		// Ads pause before super.onPause, while onResume resumes them after super.onResume.
		AdLifecycle.pause();
		super.onPause();
		inForeground = false;
		CGame.suspended = true; // suspend game
		musicSaved = MusicPlayer.isEnabled();
		soundSaved = SoundManager.isEnabled();
		MusicPlayer.pause();
		SessionTracker.end("EVIL_FIREPINBALL_GAME");

	}

	/**
	 * Dispatches clicks by view id in two switches: the first navigates and toggles settings, then
	 * sound 5 plays for every id, the second handles pause-menu purchases, and open ads are
	 * registered again at the end. Ids that match neither switch still get the sound and the
	 * registration.
	 */
	public void myClickHandler(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.about_bt_back:
			CGame.changeState(2);
			gameController.showScreen(8);
			break;
		case R.id.bigLevel_bt_back:
			// No break, so this case also runs the help back case and moves to state 2 after
			// resetting levelIndex.
			CGame.levelIndex = 0;
		case R.id.help_bt_back:
			CGame.changeState(2);
			break;

		case R.id.smallLevel_bt_ButtonBack:
			gameController.showScreen(10);
			CGame.changeState(30);
			break;

		case R.id.main_other:
			// Disabled so repeated taps cannot start the close animations twice; opening the menu
			// makes it clickable again.
			view.setClickable(false);
			closeSettingsMenu();
			break;
		case R.id.main_iv_more_game:
			EngineActivity.gameData
					.openUrl("http://play.google.com");
			break;
		case R.id.main_bt_rating:
			EngineActivity.gameData.showRatingDialog();
			break;
		case R.id.main_bt_help:

			CGame.changeState(34);
			gameController.showScreen(14);
			break;
		case R.id.main_bt_classic:
			CGame.goldCompetition = false;
			CGame.levelIndex = -4;
			gameController.showScreen(10);
			break;
		case R.id.main_bt_goldCompetition:
			// While EnemyWaveSpawner reports active, the gold level does not start and a title
			// dialog is offered instead, gated by exitDialogShown.
			if (EnemyWaveSpawner.isActive()) {
				if (!exitDialogShown) {
					exitDialogShown = true;
					CGame.dialog.showDialog(MyDialog.SHOWTITLEDIALOG, MyDialog.DIALOG_ID_GOLD_LEVEL);
				}
			} else {
				MusicPlayer.stop();
				// Starting gold mode records the start time, swaps the button image, snapshots
				// coins in levelStartCoins and loads level totalUnits, which is one past the
				// largest offset getStageOffset returns for a valid stage and unit.
				EnemyWaveSpawner.startTime = System.currentTimeMillis();
				EnemyWaveSpawner.timeActive = true;
				view.setBackgroundResource(R.drawable.fb_main_gold_null);
				CGame.levelIndex = 0;
				CGame.goldCompetition = true;
				StoreScreen.levelStartCoins = Hero.coins;
				CGame.setLevel(GameData.totalUnits);
				GameData.loadPending = false;
				gameController.showScreen(0);
			}
			break;

		case R.id.main_bt_setting:
			// Opening the menu hides the setting button, keeps the root view in settingsView and
			// makes main_other clickable so it can close the menu.
			view.setClickable(false);
			view.setVisibility(View.INVISIBLE);

			settingsView = view.getRootView();
			settingsView.findViewById(R.id.main_other).setClickable(true);

			View v = settingsView.findViewById(R.id.main_setting_iv_back);
			v.setVisibility(View.VISIBLE);

			Animation slide = AnimationUtils.loadAnimation(
					EngineActivity.this, R.anim.fb_main_setting_back);
			v.startAnimation(slide);

			// The down image is shown without an animation; onAnimationEnd hides it again.
			v = settingsView.findViewById(R.id.main_setting_iv_down);
			v.setVisibility(View.VISIBLE);
			
			v=settingsView.findViewById(R.id.main_setting_iv_up);
			v.setVisibility(View.VISIBLE);
			slide=AnimationUtils.loadAnimation(EngineActivity.this, R.anim.fb_main_setting_up);
			v.startAnimation(slide);
			

			// The music and sound buttons show the current enabled state before they slide in.
			final View vMusic = settingsView.findViewById(R.id.main_bt_music);
			if (MusicPlayer.isEnabled()) {
				vMusic.setBackgroundResource(R.drawable.fb_main_music_yes);
			} else {

				vMusic.setBackgroundResource(R.drawable.fb_main_music_no);
			}
			vMusic.setVisibility(View.VISIBLE);

			slide = AnimationUtils.loadAnimation(EngineActivity.this,
					R.anim.fb_main_sound);
			vMusic.startAnimation(slide);

			final View vSound = settingsView.findViewById(R.id.main_bt_sound);
			vSound.setVisibility(View.VISIBLE);
			if (SoundManager.isEnabled()) {
				vSound.setBackgroundResource(R.drawable.fb_main_sound_yes);
			} else {
				vSound.setBackgroundResource(R.drawable.fb_main_sound_no);
			}
			slide = AnimationUtils.loadAnimation(EngineActivity.this,
					R.anim.fb_main_sound);
			vSound.startAnimation(slide);

			break;

		case R.id.main_bt_sound:
			if (SoundManager.isEnabled()) {
				SoundManager.setEnabled(false);
				view.setBackgroundResource(R.drawable.fb_main_sound_no);
			} else {
				SoundManager.setEnabled(true);
				view.setBackgroundResource(R.drawable.fb_main_sound_yes);
			}

			break;
		case R.id.main_bt_music:

			if (MusicPlayer.isEnabled()) {
				// Music is paused before it is disabled, and enabled before it resumes.
				MusicPlayer.pause();
				MusicPlayer.setEnabled(false);
				view.setBackgroundResource(R.drawable.fb_main_music_no);

			} else {
				MusicPlayer.setEnabled(true);
				MusicPlayer.resume();
				view.setBackgroundResource(R.drawable.fb_main_music_yes);
			}

			break;
		case R.id.show_score_bt_rate:
			EngineActivity.gameData.showRatingDialog();
			break;
		case R.id.showScore_back:
			if (CGame.goldCompetition) {
				CGame.changeState(2);
				gameController.showScreen(8);
			} else {
				gameController.showScreen(11);
				CGame.changeState(31);
			}
			break;
		case R.id.showScore_replay:
			gameController.showScreen(12);
			CGame.changeState(32);
			break;
		case R.id.more_bt_back:
			CGame.changeState(2);
			gameController.showScreen(8);
			break;

		case R.id.store_bt_forward:
			StoreScreen.levelStartCoins = Hero.coins;
			// Example: stageSizes {10, 10, 10}, big level 2 and small level 3 give 10+10+3 = 23.
			CGame.setLevel(GameData.getStageOffset(
					BigLevelScreen.selectedLevel,
					SmallLevelScreen.selectedLevel));
			
			GameData.loadPending = false;
			gameController.showScreen(0);
			break;

		case R.id.store_bt_back:
			gameController.showScreen(11);
			CGame.changeState(31);
			break;
		}
		soundPlayer.play(5);

		switch (id) {
		case R.id.show_pause_iv1:
			// Coins are checked against the cost first but deducted only when tryAddGold accepts
			// the item; for example, 120 coins with a cost of 50 leave 70, while a refused add
			// leaves 120. The wood and food cases follow the same pattern with cost indices 3 and
			// 4.
			if (Hero.coins >= StoreScreen.getCost(2)) {
				if (CGame.hudStats.tryAddGold(1)) {
					Hero.coins -= StoreScreen.getCost(2);
					soundPlayer.play(11);

				}
			}
			break;
		case R.id.show_pause_iv2:
			if (Hero.coins >= StoreScreen.getCost(3)) {
				if (CGame.hudStats.tryAddWood(1)) {
					Hero.coins -= StoreScreen.getCost(3);
					soundPlayer.play(11);

				}

			}

			break;
		case R.id.show_pause_iv3:
			if (Hero.coins >= StoreScreen.getCost(4)) {
				if (CGame.hudStats.tryAddFood(1)) {
					Hero.coins -= StoreScreen.getCost(4);
					soundPlayer.play(11);
				}
			}
			break;
		}
		regOpenAds();

	}

	@Override
	public void onDestroy() {
		AdLifecycle.destroy();

		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		AdLifecycle.resume();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Store resources are loaded on every onStart, not only on first creation.
		StoreScreen.loadResources(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		
		
	}

	public static void checkReady() {
		if (!instance.ready) {
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// Runs only for the up-image animation started in closeSettingsMenu, which checked that
		// settingsView was set. Each view's animation is cleared before it is hidden, the setting
		// button is shown again, and settingsView is cleared so closeSettingsMenu does nothing
		// until the menu is reopened.
		View view = settingsView.findViewById(R.id.main_setting_iv_back);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
		
		view = settingsView.findViewById(R.id.main_setting_iv_down);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);

		// music
		view = settingsView.findViewById(R.id.main_bt_music);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);

		// sound
		view = settingsView.findViewById(R.id.main_bt_sound);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);

		// menu
		view = settingsView.findViewById(R.id.main_bt_setting);
		view.setVisibility(View.VISIBLE);
		
		view = settingsView.findViewById(R.id.main_setting_iv_up);
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
		
		
		settingsView = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		new ExitDialog(this).show();

	}

	/** 
     * 当屏幕方向发生改变时调用
     */ 
    @Override 
    public void onConfigurationChanged(Configuration newConfig) { 
        super.onConfigurationChanged(newConfig); 
        // Only prints the orientation; onCreate already requests portrait, so nothing is laid out
        // again.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){ 
            System.out.print("横屏"); 
        }else 
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){ 
            System.out.print("竖屏"); 
        } 
    } 
	
	private void regOpenAds(){
		// Called at the end of onCreate and after every click in myClickHandler, so a fresh
		// OpenAds registration is made each time.
		new OpenAds().register(this, "1", "0");
	}

	
}
