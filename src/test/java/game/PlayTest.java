/*
 * Plays classic levels through the real activity and views. playLevel opens the store on a chosen
 * island and level and presses forward, and touches go as MotionEvents to the game view
 * fb_game_run, so skills, flicks and taps take the same path a finger would. GameHarness.ticks
 * steps the game between inputs. Actor positions are fixed point with 8 fractional bits and are
 * turned into screen pixels by subtracting Camera.camY. Each test starts from a fresh
 * GameHarness.start and sets the static stock, life and level fields it relies on.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.misaza.drop.Ball;
import com.misaza.drop.BallManager;
import com.misaza.drop.DropGoods;
import com.misaza.drop.Hero;
import com.misaza.drop.Projectile;
import com.misaza.drop.SparkBurstManager;
import com.misaza.util.Line;
import com.misaza.util.Point;
import com.store.ui.BigLevelScreen;
import com.store.ui.SkillHelpView;
import com.store.ui.SmallLevelScreen;
import com.store.ui.StoreScreen;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.GameHarness;
import com.syritia.xstahn.pinball.R;
import com.ui.screen.ScreenManager;

import game.behavior.Actor;
import game.behavior.Flyer;
import game.camera.Camera;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A classic level played from the store's forward button to the score screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class PlayTest {

	/**
	 * Set by every playLevel call and used by touch and back, so those helpers need playLevel to
	 * run first.
	 */
	private EngineActivity activity;

	/** Starts the game and the level of the island from the store, with the stock given. */
	private void playLevel(int island, int level, int stock) throws Exception {
		activity = GameHarness.start();
		// One value fills food, wood and gold alike; the skill test passes 1 so that each skill
		// can act exactly once.
		Hero.food = Hero.wood = Hero.gold = stock;
		// Both upgrade levels are reset because they are static and a test may raise them.
		StoreScreen.lifeLevel = StoreScreen.wallLevel = 0;
		BigLevelScreen.selectedLevel = island;
		SmallLevelScreen.selectedLevel = level;
		// Screen 12 is the store whose forward button starts the chosen level; one tick then lets
		// the level begin.
		EngineActivity.gameController.showScreen(12);
		activity.findViewById(R.id.store_bt_forward).performClick();
		GameHarness.ticks(1);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0; the event is dispatched
		// straight to the game view.
		activity.findViewById(R.id.fb_game_run).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A finger flicks up from y 750 at x: down, the moves, up, one each 20 ms and step px apart (the
	 * fireball times the finger in real time).
	 */
	private void flick(float x, int moves, int step) throws InterruptedException {
		// For moves = 2 and step = 20 the finger goes down at y 750, moves to 730 and 710 and
		// lifts at 690; moves = 0 gives only down and up.
		for (int i = 0; i <= moves + 1; i++) {
			touch(i == 0 ? MotionEvent.ACTION_DOWN : i == moves + 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 750 - step * i);
			GameHarness.ticks(1);
			Thread.sleep(20);
		}
	}

	private static List<Flyer> flyers() {
		List<Flyer> list = new ArrayList<>();
		// -2147483616 is the template flag, so the templates kept in the pool are skipped and only
		// live enemies are listed, in chain order.
		for (int i = CGame.firstActiveIndex; i != -1; i = CGame.activeChain[i]) {
			if (CGame.actorPool[i] instanceof Flyer && !CGame.actorPool[i].hasFlag(-2147483616))
				list.add((Flyer) CGame.actorPool[i]);
		}
		return list;
	}

	private static int screenY(Actor actor) {
		// posY is shifted down by 8 to pixels before the camera offset is taken away; posY 102400
		// with camY 100 gives 400 - 100 = 300.
		return (actor.posY >> 8) - Camera.camY;
	}

	private void back() {
		// The back key goes to the activity's onKeyDown; in play it opens the pause dialog, and
		// while the dead dialog shows it leaves it open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameHarness.ticks(1);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Two ticks follow every dialog click, so the asserts after it see the game two steps on.
		GameHarness.ticks(2);
	}

	@Test
	public void aLevelStartsFromTheStoreAndItsEnemiesComeDown() throws Exception {
		playLevel(0, 1, 0);

		assertEquals(0, ScreenManager.currentIndex);
		assertEquals(4, CGame.state);
		assertTrue(activity.findViewById(R.id.fb_game_run) instanceof CGame);
		assertNotNull(CGame.player);
		// The level's nine enemies, at the stored speed of level 1 carried down by the scroll
		List<Flyer> flyers = flyers();
		assertEquals(9, flyers.size());
		int y = screenY(flyers.get(0));
		GameHarness.ticks(50);
		assertEquals(4, CGame.state);
		// 200 px in 50 ticks is 4 px per tick on the screen, with a tolerance of 4 px.
		assertEquals(y + 200, screenY(flyers.get(0)), 4);
		assertEquals(1, flyers.get(0).state);
	}

	@Test
	public void aFlickedFireballKillsEnemiesAndAChainPaysCoins() throws Exception {
		playLevel(0, 1, 0);
		Hero.coins = 0;
		// Five enemies in the path of one fireball
		List<Flyer> flyers = flyers();
		for (int i = 0; i < 5; i++) {
			// All five share x 265 and sit 300 to 500 px down the screen, 50 px apart.
			flyers.get(i).posX = 265 << 8;
			flyers.get(i).posY = (Camera.camY + 300 + 50 * i) << 8;
		}
		// Two moves 20 px apart: down at 750, moves to 730 and 710, up at 690, each 20 ms apart.
		flick(230, 2, 20);
		// A fireball lives at most 75 ticks; its chain pays when it ends.
		GameHarness.ticks(80);

		// Nine enemies minus the five hit leaves four; missCount reaches 5, and the chain pays one
		// coin and leaves energy at 90.
		assertEquals(4, flyers().size());
		assertEquals(5, Flyer.missCount);
		assertEquals(1, Hero.coins);
		assertEquals(90, Hero.energy);
		// The chain of five leaves a coin drop.
		boolean coin = false;
		for (int i = CGame.firstActiveIndex; i != -1; i = CGame.activeChain[i])
			coin |= CGame.actorPool[i] instanceof DropGoods && CGame.actorPool[i].classId == 2;
		assertTrue(coin);
	}

	@Test
	public void flicksWithOneMoveOrNoneLaunchTheirFireballs() throws Exception {
		playLevel(0, 1, 0);
		// One move: down at 750, move to 650, up at 550; then no move: down at 750, up at 550.
		// Both must launch, so two balls are active, each in state 1.
		flick(230, 1, 100);
		flick(230, 0, 200);
		GameHarness.ticks(2);
		List balls = CGame.hudStats.getBallManager().getActiveBalls();
		assertEquals(2, balls.size());
		for (Object ball : balls)
			assertEquals(1, ((Ball) ball).getState());
	}

	@Test
	public void aTrailBurstWithoutSparksEnds() {
		// A ball narrower than the smoke image makes no spark.
		BallManager.yanWidth = 32;
		SparkBurstManager trail = new SparkBurstManager();
		trail.spawn(240, 400, 10, new Line(new Point(240, 400), 1));
		trail.update();
		trail.update();
		// Two updates with no spark bring the burst to state 2.
		assertEquals(2, trail.getState());
	}

	@Test
	public void theSkillsUseTheirStockAndAct() throws Exception {
		// Stock 1 gives each skill one use; the icons are at (20, 100) for the fire wave, (60,
		// 100) for the fire wall and (450, 100) for the slow potion.
		playLevel(0, 1, 1);
		// Fire wave: its icon, then a tap where the row starts
		touch(MotionEvent.ACTION_DOWN, 20, 100);
		touch(MotionEvent.ACTION_UP, 20, 100);
		touch(MotionEvent.ACTION_DOWN, 240, 700);
		touch(MotionEvent.ACTION_UP, 240, 700);
		// The one unit of food pays for the fire wave.
		assertEquals(0, Hero.food);
		// A row of eight fireballs across the screen
		List balls = CGame.hudStats.getBallManager().getActiveBalls();
		assertEquals(8, balls.size());
		// The first ball's left bound is at or before 0 and the eighth's right bound at or past
		// 480, the width of the 480dp mdpi screen.
		assertTrue(((Ball) balls.get(0)).getBounds()[0] <= 0 && ((Ball) balls.get(7)).getBounds()[2] >= 480);
		GameHarness.ticks(30);

		// Fire wall: its icon, then a drag across the screen
		touch(MotionEvent.ACTION_DOWN, 60, 100);
		touch(MotionEvent.ACTION_UP, 60, 100);
		touch(MotionEvent.ACTION_DOWN, 100, 500);
		// The drag from 100 to 250 must give blocks at 100, 145, 190 and 235, read from
		// Projectile.getActive in order.
		touch(MotionEvent.ACTION_MOVE, 250, 500);
		// A 150 px move lays its blocks one width (45 px) apart.
		for (int i = 0; i < 4; i++)
			assertEquals(100 + 45 * i, (((Projectile) Projectile.getActive().get(i)).posX >> 8) - Camera.camX);
		touch(MotionEvent.ACTION_MOVE, 400, 500);
		touch(MotionEvent.ACTION_UP, 400, 500);
		assertEquals(0, Hero.wood);
		// Carrying the drag on to x 400 brings the wall to six blocks and uses up the wood.
		assertEquals(6, Projectile.getActive().size());
		// The blocks keep their place on the screen for a while.
		GameHarness.ticks(50);
		assertEquals(6, Projectile.getActive().size());
		// After 50 ticks the first block's second bound is still 470, 30 px above the drag at y
		// 500.
		assertEquals(470, ((Projectile) Projectile.getActive().get(0)).getBounds()[1]);
		GameHarness.ticks(150);
		// After 150 more ticks every block is gone.
		assertEquals(0, Projectile.getActive().size());

		// Slow potion: the scroll runs at half speed until it wears off
		int camY = Camera.camY;
		touch(MotionEvent.ACTION_DOWN, 450, 100);
		touch(MotionEvent.ACTION_UP, 450, 100);
		assertEquals(0, Hero.gold);
		GameHarness.ticks(100);
		// Half speed shows as 200 px of camera travel in 100 ticks, 2 px per tick, within 4 px.
		assertEquals(200, camY - Camera.camY, 4);
		GameHarness.ticks(200);
		camY = Camera.camY;
		GameHarness.ticks(100);
		// After the 200 ticks of waiting the potion has worn off, and 100 ticks move the camera
		// 400 px, the full 4 px per tick.
		assertEquals(400, camY - Camera.camY, 4);

		// Without stock no skill acts.
		for (int[] tap : new int[][] { { 20, 100 }, { 240, 700 }, { 60, 100 }, { 100, 500 }, { 450, 100 } }) {
			// Each point is pressed, dragged 150 px right and released, so icons and drags are
			// both tried at zero stock.
			touch(MotionEvent.ACTION_DOWN, tap[0], tap[1]);
			touch(MotionEvent.ACTION_MOVE, tap[0] + 150, tap[1]);
			touch(MotionEvent.ACTION_UP, tap[0] + 150, tap[1]);
		}
		assertEquals(0, Hero.food + Hero.wood + Hero.gold);
		assertEquals(0, CGame.hudStats.getBallManager().getActiveBalls().size());
		assertEquals(0, Projectile.getActive().size());
		// The speed is still -4, so the potion tap without stock did not slow the scroll.
		assertEquals(-4, CGame.playerSpeed);
	}

	@Test
	public void anEscapeCostsLifeAndZeroLifeOpensTheDeadDialog() throws Exception {
		playLevel(0, 1, 0);
		for (int i = 0; i < 100 && Flyer.missCount == 0; i++)
			GameHarness.ticks(10);
		// The first escape leaves 24; the replay below restores 28, so one escape costs 4 here,
		// and a life of 4 ends on the next escape.
		assertEquals(24, Hero.getLife());

		Hero.life = 4;
		for (int i = 0; i < 100 && Flyer.missCount == 1; i++)
			GameHarness.ticks(10);
		// hudStats state 2 comes with the dialog open, and music 7 is current while it shows.
		assertEquals(2, CGame.hudStats.getState());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(7, CGame.currentMusic);
		// Only replay and quit act.
		assertFalse(dialog.findViewById(R.id.show_pause_bt1).hasOnClickListeners());
		assertFalse(dialog.findViewById(R.id.show_pause_bt3).hasOnClickListeners());
		assertTrue(dialog.findViewById(R.id.show_pause_bt2).hasOnClickListeners());
		back();
		assertTrue(dialog.isShowing());
		click(dialog, R.id.show_pause_bt2);
		// Replay restarts play: state 4, hud state 0, a life of 28 and all nine enemies again.
		assertEquals(4, CGame.state);
		assertEquals(0, CGame.hudStats.getState());
		assertEquals(28, Hero.getLife());
		assertEquals(9, flyers().size());
	}

	@Test
	public void aWolfHoldsItsPlaceWhileItsBeamBurnsTheHero() throws Exception {
		playLevel(0, 8, 0);
		Flyer wolf = null;
		// Searches level 8 for up to 1000 ticks until some flyer is in state 3.
		for (int i = 0; i < 1000 && wolf == null; i++) {
			GameHarness.ticks(1);
			for (Flyer flyer : flyers())
				wolf = flyer.state == 3 ? flyer : wolf;
		}
		int x = wolf.posX, y = wolf.posY, life = Hero.getLife();
		GameHarness.ticks(45);
		assertEquals(3, wolf.state);
		// Over 45 ticks in state 3 neither coordinate of the wolf changes, while the hero's life
		// goes down.
		assertEquals(x, wolf.posX);
		assertEquals(y, wolf.posY);
		assertTrue(Hero.getLife() < life);
	}

	@Test
	public void backPausesThePlayAndTheDialogContinuesSellsStockReplaysAndQuits() throws Exception {
		playLevel(0, 1, 0);
		GameHarness.ticks(100);
		Flyer flyer = flyers().get(0);
		back();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// While paused, the player's posY must not change over 20 ticks.
		assertTrue(CGame.isPaused);
		int y = CGame.player.posY;
		GameHarness.ticks(20);
		assertEquals(y, CGame.player.posY);
		// The fire wave's food is sold there.
		Hero.coins = StoreScreen.getCost(4);
		dialog.findViewById(R.id.show_pause_iv3).performClick();
		assertEquals(1, Hero.food);
		assertEquals(0, Hero.coins);

		// The first button continues play: the dialog closes, and 20 ticks later posY is smaller
		// because the player has moved up.
		click(dialog, R.id.show_pause_bt1);
		assertFalse(dialog.isShowing());
		GameHarness.ticks(20);
		assertTrue(CGame.player.posY < y);

		// Replay starts the level again.
		back();
		click(ShadowDialog.getLatestDialog(), R.id.show_pause_bt2);
		assertEquals(4, CGame.state);
		assertFalse(CGame.isPaused);
		// Replay builds new actors, so the first enemy is a different object, and the player
		// starts again below where it was paused.
		assertTrue(flyers().get(0) != flyer);
		assertTrue(CGame.player.posY > y);

		// Quit goes to the level choice.
		back();
		click(ShadowDialog.getLatestDialog(), R.id.show_pause_bt4);
		// Quitting a classic level goes to screen 11, the level choice, with state 31.
		assertEquals(11, ScreenManager.currentIndex);
		assertEquals(31, CGame.state);
	}

	@Test
	public void theFirstLevelShowsTheSkillHintsInTurnAndThePauseHelpShowsOne() throws Exception {
		// Level 0 of island 0 shows the three skill hints in the fb_game_run_for_help view, one at
		// a time.
		playLevel(0, 0, 0);
		View hint = activity.findViewById(R.id.fb_game_run_for_help);
		int y = CGame.player.posY;
		// Each hint holds the player still through ten ticks until the view is clicked, which
		// moves currentSkill on to the next one.
		for (int skill = 0; skill < 3; skill++) {
			GameHarness.ticks(10);
			assertEquals(View.VISIBLE, hint.getVisibility());
			assertEquals(skill, SkillHelpView.currentSkill);
			assertEquals(y, CGame.player.posY);
			hint.performClick();
		}
		assertEquals(View.GONE, hint.getVisibility());
		GameHarness.ticks(10);
		assertTrue(CGame.player.posY < y);

		back();
		// The third pause button shows one hint again; play stays frozen until that hint is
		// clicked away.
		click(ShadowDialog.getLatestDialog(), R.id.show_pause_bt3);
		assertEquals(View.VISIBLE, hint.getVisibility());
		y = CGame.player.posY;
		GameHarness.ticks(10);
		assertEquals(y, CGame.player.posY);
		hint.performClick();
		assertEquals(View.GONE, hint.getVisibility());
		GameHarness.ticks(10);
		assertTrue(CGame.player.posY < y);
	}

	@Test
	public void clearingALevelShowsTheScoreKeepsTheStarsAndUnlocksTheNextLevel() throws Exception {
		playLevel(0, 1, 0);
		GameData.pointsEarned = 1;
		// Level 1's star count is cleared after updateCurrentStage, so the 1 expected later comes
		// from this run; pointsEarned starts at 1 and must reach 2.
		GameData.updateCurrentStage();
		GameData.stageData[1] = 0;
		// Upgraded life outlasts the escapes of all nine enemies.
		StoreScreen.lifeLevel = 3;
		Hero.life = 40;
		// Up to 5000 ticks are allowed for all nine enemies to pass.
		for (int i = 0; i < 100 && CGame.state == 4; i++)
			GameHarness.ticks(50);

		assertEquals(13, ScreenManager.currentIndex);
		// The score screen must show "x 1" and 100 points for this run.
		assertEquals("x 1", ((TextView) activity.findViewById(R.id.show_score_blood)).getText().toString());
		assertEquals("100", ((TextView) activity.findViewById(R.id.show_score_tv_pts)).getText().toString());
		assertEquals(1, GameData.stageData[1]);
		assertEquals(2, GameData.pointsEarned);

		activity.findViewById(R.id.showScore_back).performClick();
		GameHarness.ticks(2);
		GridView levels = (GridView) activity.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		// On the level grid, child 1 shows its ball icon, child 2 shows its no_right mark and
		// child 3 hides it.
		assertEquals(View.VISIBLE, levels.getChildAt(1).findViewById(R.id.smallLevel_iv_icon_ball1).getVisibility());
		assertEquals(View.VISIBLE, levels.getChildAt(2).findViewById(R.id.smallLevel_iv_no_right).getVisibility());
		assertEquals(View.INVISIBLE, levels.getChildAt(3).findViewById(R.id.smallLevel_iv_no_right).getVisibility());
	}

	@Test
	public void theLevelEndsOnlyWhenItsLastEnemyHasGone() throws Exception {
		playLevel(0, 1, 0);
		// Eight of the nine enemies die.
		List<Flyer> flyers = flyers();
		// setState(4) on eight of the nine; twenty ticks later the level is still running, and
		// only the ninth death brings screen 13.
		for (int i = 1; i < flyers.size(); i++)
			flyers.get(i).setState(4);
		GameHarness.ticks(20);
		assertEquals(4, CGame.state);
		flyers.get(0).setState(4);
		GameHarness.ticks(20);
		assertEquals(13, ScreenManager.currentIndex);
	}

	@Test
	public void aTappedDropFliesToItsCounter() throws Exception {
		playLevel(0, 1, 0);
		// A food drop, as a dying enemy leaves it, at 240,400 on the screen
		Actor drop = Actor.create(10, 240 << 8, (Camera.camY + 400) << 8, false);
		GameHarness.ticks(1);
		int y = screenY(drop);

		touch(MotionEvent.ACTION_DOWN, 240, y);
		touch(MotionEvent.ACTION_UP, 240, y);
		GameHarness.ticks(3);
		// Three ticks after the tap the drop is in state 4 and has moved left and up, but no food
		// has been added yet.
		assertEquals(4, drop.state);
		assertTrue((drop.posX >> 8) < 240 && screenY(drop) < y);
		assertEquals(0, Hero.food);
		GameHarness.ticks(20);
		// Food is counted once the flight ends, within 20 more ticks, and the drop then leaves the
		// active chain.
		assertEquals(1, Hero.food);
		assertEquals(-1, drop.activeIndex);
	}
}
