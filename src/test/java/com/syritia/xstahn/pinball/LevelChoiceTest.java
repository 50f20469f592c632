/*
 * Drives the classic mode's island gallery and level grid from the main menu. Saved progress is
 * set so that the first island is complete and the second stands at its fourth level. click goes
 * through performItemClick, while tap sends a real down and up at a cell's centre so the list's
 * own touch handling runs. Assertions read the screen index and game state, texts, visibility and
 * the resource ids that drawables were created from. The tests cover island texts and locks, lit
 * and grey levels with their star balls, screens rebuilt after back, and a sale after a second
 * store visit.
 */
package com.syritia.xstahn.pinball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.drop.Hero;
import com.store.ui.BigLevelScreen;
import com.ui.screen.ScreenManager;

import game.CGame;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The island choice and the level choice of the classic mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LevelChoiceTest {

	private EngineActivity activity;

	@Before
	public void startOnTheSecondIsland() throws Exception {
		activity = GameHarness.start();
		// The first island is done, the second is at its fourth level.
		GameData.currentStage = 1;
		GameData.stageProgress = 3;
		// stageData is cleared so stars from an earlier test in the same process do not show; each
		// test then sets the entries it needs.
		Arrays.fill(GameData.stageData, (short) 0);
		BigLevelScreen.selectedLevel = 0;
		Hero.coins = 120;
		Hero.gold = 1;
		Hero.wood = 2;
		Hero.food = 3;
	}

	private static int resId(Drawable drawable) {
		// The shadow keeps the resource id a drawable was loaded from, so the tests compare ids
		// rather than pixels.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void click(AdapterView<?> list, int position) {
		// Selecting first makes the gallery show that position, so its child exists for the lookup
		// below.
		if (list instanceof Gallery) {
			list.setSelection(position);
			GameHarness.idle();
		}
		// The child index is the position less the first visible one; in the fully shown ten-cell
		// grid it equals the position.
		View item = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(item, position, list.getItemIdAtPosition(position));
		GameHarness.idle();
	}

	/** A finger's tap on the shown list's cell at this position, as the player gives it. */
	private static void tap(AdapterView<?> list, int position) {
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Twenty-five ticks advance 500 ms of looper time so the click from the up event and the
		// screen change it posts both run.
		GameHarness.ticks(25);
	}

	private void press(int id) {
		activity.findViewById(id).performClick();
		GameHarness.idle();
	}

	@Test
	public void levelChoiceAndStoreShownAgainFollowTheNewChoiceAndTakeTaps() throws Exception {
		// Entries go ten per island. Index 9 is the first island's tenth level, here with 2 stars,
		// and index 10 is the second island's first level.
		GameData.stageData[9] = 2;
		GameData.stageData[10] = 3;
		press(R.id.main_bt_classic);
		Gallery islands = (Gallery) activity.findViewById(R.id.bigLevel_gallery);
		// The test opens the second island, goes back and opens the first, to check that the grid
		// is rebuilt for the newer choice.
		click(islands, 1);
		press(R.id.smallLevel_bt_ButtonBack);
		click(islands, 0);
		assertEquals(0, BigLevelScreen.selectedLevel);
		GridView grid = (GridView) activity.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		View ten = grid.getChildAt(9);
		assertEquals(R.drawable.fb_small_level_icon_top,
				resId(ten.findViewById(R.id.smallLevel_iv_icon_top).getBackground()));
		assertEquals(View.VISIBLE, ten.findViewById(R.id.smallLevel_iv_icon_ball2).getVisibility());
		// stageData[0] is 0, so the first level shows no first ball.
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.smallLevel_iv_icon_ball1).getVisibility());
		tap(grid, 9);
		assertEquals(12, ScreenManager.currentIndex);

		// The store shown a second time still sells.
		press(R.id.store_bt_back);
		// After back, the same grid object takes a tap again; position 4 is lit because the first
		// island is finished.
		tap(grid, 4);
		assertEquals(12, ScreenManager.currentIndex);
		ListView store = (ListView) activity.findViewById(R.id.store_listview);
		tap(store, 2);
		// Row 2 costs 50, so 120 becomes 70 and gold goes from 1 to 2.
		assertEquals(70, Hero.coins);
		assertEquals(2, Hero.getGold());
		assertEquals("70", text(R.id.store_tv_1));
	}

	@Test
	public void islandChoiceShowsTheIslandsAndOpensAnUnlockedOne() throws Exception {
		press(R.id.main_bt_classic);
		// Index 10 and state 30 mark the island choice.
		assertEquals(10, ScreenManager.currentIndex);
		assertEquals(30, CGame.state);
		// The four counters show the coins and the three stocks set in setup: 120, 1, 2 and 3.
		assertEquals("120", text(R.id.bigLevel_tv_1));
		assertEquals("1", text(R.id.bigLevel_tv_2));
		assertEquals("2", text(R.id.bigLevel_tv_3));
		assertEquals("3", text(R.id.bigLevel_tv_4));

		Gallery gallery = (Gallery) activity.findViewById(R.id.bigLevel_gallery);
		assertEquals(6, gallery.getCount());
		int[] dots = { R.id.bigLevel_indecator1, R.id.bigLevel_indecator2, R.id.bigLevel_indecator3,
				R.id.bigLevel_indecator4, R.id.bigLevel_indecator5, R.id.bigLevel_indecator6 };
		// Completion follows progress: the first island is done, and the second, at stageProgress
		// 3 of 10 levels, reads 30%.
		String[] completion = { "100%", "30%", "0%", "0%", "0%", "0%" };
		for (int i = 0; i < 6; i++) {
			gallery.setSelection(i);
			GameHarness.idle();
			View island = gallery.getSelectedView();
			assertEquals(BigLevelScreen.levelNames[i],
					((TextView) island.findViewById(R.id.biglevel_tv_levelName)).getText().toString());
			assertEquals(completion[i],
					((TextView) island.findViewById(R.id.biglevel_tv_completeness)).getText().toString());
			// Only the islands up to currentStage, 0 and 1, drop their lock.
			int lock = i <= 1 ? View.GONE : View.VISIBLE;
			assertEquals(lock, island.findViewById(R.id.biglevel_iv_lock).getVisibility());
			// Exactly one of the six dots, the one at the selected index, has the selected
			// background.
			for (int d = 0; d < 6; d++)
				assertEquals(d == i ? R.drawable.fb_gallery_indicator_selected
						: R.drawable.fb_gallary_indicator_unselected,
						resId(activity.findViewById(dots[d]).getBackground()));
		}
		assertEquals("Island 1", BigLevelScreen.levelNames[0]);

		// A locked island and the sixth do nothing.
		click(gallery, 5);
		click(gallery, 2);
		assertEquals(10, ScreenManager.currentIndex);
		assertEquals(30, CGame.state);

		click(gallery, 1);
		assertEquals(1, BigLevelScreen.selectedLevel);
		assertEquals(11, ScreenManager.currentIndex);
		assertEquals(31, CGame.state);

		press(R.id.smallLevel_bt_ButtonBack);
		assertEquals(10, ScreenManager.currentIndex);
		press(R.id.bigLevel_bt_back);
		// Back from the island choice returns to the menu, index 8 and state 2.
		assertEquals(8, ScreenManager.currentIndex);
		assertEquals(2, CGame.state);
	}

	@Test
	public void levelChoiceShowsNumbersLightAndStarsAndOpensTheStore() throws Exception {
		GameData.stageData[10] = 3;
		GameData.stageData[11] = 2;
		GameData.stageData[12] = 1;
		press(R.id.main_bt_classic);
		click((Gallery) activity.findViewById(R.id.bigLevel_gallery), 1);
		assertEquals(11, ScreenManager.currentIndex);

		GridView grid = (GridView) activity.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		// All ten cells are children at once, so getChildAt(i) is level i + 1.
		assertEquals(10, grid.getChildCount());
		int[] stars = { 3, 2, 1, 0, 0, 0, 0, 0, 0, 0 };
		int[] balls = { R.id.smallLevel_iv_icon_ball1, R.id.smallLevel_iv_icon_ball2, R.id.smallLevel_iv_icon_ball3 };
		for (int i = 0; i < 10; i++) {
			View cell = grid.getChildAt(i);
			// On the current island the levels up to stageProgress 3, the first four, are lit and
			// the rest are grey.
			boolean lit = i <= 3;
			assertEquals(lit ? R.drawable.fb_small_level_icon_top : R.drawable.fb_small_level_icon_top_gray,
					resId(cell.findViewById(R.id.smallLevel_iv_icon_top).getBackground()));
			ImageView digit = (ImageView) cell.findViewById(R.id.smallLevel_iv_no_right);
			assertEquals(lit ? View.VISIBLE : View.INVISIBLE, digit.getVisibility());
			if (lit)
				assertEquals(R.drawable.fb_small_level_no1 + i, resId(digit.getDrawable()));
			for (int b = 0; b < 3; b++)
				assertEquals(b < stars[i] ? View.VISIBLE : View.INVISIBLE,
						cell.findViewById(balls[b]).getVisibility());
		}

		// A grey level does nothing; a lit one opens the store.
		click(grid, 4);
		assertEquals(11, ScreenManager.currentIndex);
		click(grid, 3);
		assertEquals(12, ScreenManager.currentIndex);
		assertEquals(32, CGame.state);
	}

	@Test
	public void everyLevelOfAnEarlierIslandIsLitUpToTen() throws Exception {
		press(R.id.main_bt_classic);
		// currentStage is 1, so the first island counts as complete and even its tenth level opens
		// the store.
		click((Gallery) activity.findViewById(R.id.bigLevel_gallery), 0);
		GridView grid = (GridView) activity.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		View ten = grid.getChildAt(9);
		assertEquals(R.drawable.fb_small_level_icon_top,
				resId(ten.findViewById(R.id.smallLevel_iv_icon_top).getBackground()));
		// Level ten shows two digits: a left digit made visible and a right digit of 0.
		assertEquals(View.VISIBLE, ten.findViewById(R.id.smallLevel_iv_no_left).getVisibility());
		assertEquals(R.drawable.fb_small_level_no0,
				resId(((ImageView) ten.findViewById(R.id.smallLevel_iv_no_right)).getDrawable()));
		click(grid, 9);
		assertEquals(12, ScreenManager.currentIndex);
	}
}
