package com.misaza.drop;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.misaza.util.Line;
import com.misaza.util.Point;
import com.store.ui.BigLevelScreen;
import com.store.ui.SmallLevelScreen;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameHarness;
import com.syritia.xstahn.pinball.R;

import game.CGame;
import game.camera.Camera2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The drop play field as a level uses it: fireballs, the fire wall and the trail bursts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class DropFieldTest {

	/** The play field's view, which takes the touches */
	private View field;

	private void touch(int action, float x, float y) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		GameHarness.ticks(1);
		// The fireball times the finger in real time.
		Thread.sleep(20);
	}

	private void playLevel() throws Exception {
		EngineActivity activity = GameHarness.start();
		Hero.wood = 1;
		BigLevelScreen.selectedLevel = 0;
		SmallLevelScreen.selectedLevel = 1;
		EngineActivity.gameController.showScreen(12);
		activity.findViewById(R.id.store_bt_forward).performClick();
		GameHarness.ticks(1);
		field = activity.findViewById(R.id.fb_game_run);
	}

	@Test
	public void aShortFlickLaunchesTheFireballAndTheWallSpacesItsBlocks() throws Exception {
		playLevel();
		// Flicks with a single move between press and release, and with none
		touch(MotionEvent.ACTION_DOWN, 230, 750);
		touch(MotionEvent.ACTION_MOVE, 230, 650);
		touch(MotionEvent.ACTION_UP, 230, 550);
		touch(MotionEvent.ACTION_DOWN, 130, 750);
		touch(MotionEvent.ACTION_UP, 130, 550);
		GameHarness.ticks(2);
		List balls = CGame.hudStats.getCharacter().getActiveBalls();
		assertEquals(2, balls.size());
		for (Object ball : balls)
			assertEquals(1, ((Ball) ball).getState());

		// A fire wall drag of 150 px in one move: blocks one width (45) apart
		touch(MotionEvent.ACTION_DOWN, 60, 100);
		touch(MotionEvent.ACTION_UP, 60, 100);
		touch(MotionEvent.ACTION_DOWN, 100, 500);
		touch(MotionEvent.ACTION_MOVE, 250, 500);
		List blocks = Projectile.getActive();
		assertEquals(4, blocks.size());
		for (int i = 0; i < 4; i++)
			assertEquals(100 + 45 * i, (((Projectile) blocks.get(i)).posX >> 8) - Camera2.camX);
	}

	@Test
	public void aTrailBurstWithoutSparksEnds() {
		// A ball narrower than the smoke image makes no spark.
		BallManager.yanWidth = 32;
		BurstManager2 trail = new BurstManager2();
		trail.spawn(240, 400, 10, new Line(new Point(240, 400), 1));
		trail.update();
		trail.update();
		assertEquals(2, trail.getState());
	}
}
