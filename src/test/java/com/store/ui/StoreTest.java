/*
 * Walks the real screens from the main menu through island and level choice into the store, then
 * checks its list and its purchases. Setup first resets the static state the store reads (coins,
 * stocks, upgrade levels and the selection), because those statics outlive each test. The helpers
 * scroll the list so a row exists as a child before it is read or clicked, and they count the
 * visible marks of a row. The tests cover prices, stock, coin text, the flying icon, upgrade caps
 * and the dialog shown for too few coins.
 */
package com.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.drop.Hero;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.GameHarness;
import com.syritia.xstahn.pinball.R;
import com.ui.screen.ScreenManager;

import game.CGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The store between the level choice and the level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StoreTest {

	private EngineActivity activity;
	private ListView list;

	@Before
	public void openTheStoreOfTheFirstLevel() throws Exception {
		activity = GameHarness.start();
		GameData.currentStage = 0;
		GameData.stageProgress = 0;
		BigLevelScreen.selectedLevel = 0;
		// The upgrade levels are set before the store opens so its rows are built from them: life
		// and ball size start at 0, rebound and wall at 1.
		StoreScreen.setLifeLevel(0);
		StoreScreen.setBallSizeLevel(0);
		StoreScreen.setBounceLevel(1);
		StoreScreen.setWallLevel(1);
		Hero.coins = 1000;
		Hero.gold = Hero.wood = Hero.food = 0;
		// The clock starts again with each test; a purchase of an earlier one must not count.
		StoreScreen.lastFlyTime = 0;
		// Each click is followed by idle so the posted screen change runs before the next view is
		// looked up.
		activity.findViewById(R.id.main_bt_classic).performClick();
		GameHarness.idle();
		Gallery islands = (Gallery) activity.findViewById(R.id.bigLevel_gallery);
		islands.performItemClick(islands.getSelectedView(), 0, 0);
		GameHarness.idle();
		GridView levels = (GridView) activity.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		levels.performItemClick(levels.getChildAt(0), 0, 0);
		GameHarness.idle();
		list = (ListView) activity.findViewById(R.id.store_listview);
	}

	private View row(int position) {
		// ListView keeps children only for visible positions, so an off-screen row is scrolled
		// into view first. The child index is then the position minus the first visible one:
		// position 8 with 3 first visible is child 5.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			GameHarness.idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private void buy(int position) {
		list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
		GameHarness.idle();
	}

	private int marks(int position, int first) {
		int count = 0;
		// first picks one of two groups of six indicators, 1 to 6 or 11 to 16; any value other
		// than 1 picks the second group.
		int[] ids = first == 1
				? new int[] { R.id.store_rl_indecator1, R.id.store_rl_indecator2, R.id.store_rl_indecator3,
						R.id.store_rl_indecator4, R.id.store_rl_indecator5, R.id.store_rl_indecator6 }
				: new int[] { R.id.store_rl_indecator11, R.id.store_rl_indecator12, R.id.store_rl_indecator13,
						R.id.store_rl_indecator14, R.id.store_rl_indecator15, R.id.store_rl_indecator16 };
		for (int id : ids)
			if (row(position).findViewById(id).getVisibility() == View.VISIBLE)
				count++;
		return count;
	}

	@Test
	public void storeShowsItsRowsAndSellsItemsAndUpgrades() throws Exception {
		// Screen index 12 and state 32 mark the store, as 11 and 31 mark the level choice it
		// returns to.
		assertEquals(12, ScreenManager.currentIndex);
		assertEquals(32, CGame.state);
		assertEquals(10, list.getCount());
		assertEquals("Items", text(row(0), R.id.textItemClassName));
		assertEquals("Upgrades", text(row(5), R.id.textItemClassName));
		// Row 1 has its price text hidden, and rows 0, 1 and 5 are null in rows below, so the loop
		// checks only priced rows.
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.storeTextCoin).getVisibility());
		String[][] rows = { null, null, { "Potion of Slow", "50G" }, { "Fire Wall", "80G" }, { "Fire Wave", "100G" },
				null, { "Life Points", "100G" }, { "Fire Ball Size", "150G" }, { "Rebound Time", "100G" },
				{ "Fire Wall Size", "200G" } };
		for (int i = 2; i < 10; i++)
			if (rows[i] != null) {
				assertEquals(rows[i][0], text(row(i), R.id.storeTextItemName));
				assertEquals(rows[i][1], text(row(i), R.id.storeTextCoin));
			}
		// With life at 0 and rebound at 1, the second group shows 0 and 1 marks, and after one
		// life purchase it shows 1, so that group follows the bought level.
		assertEquals(3, marks(6, 1));
		assertEquals(0, marks(6, 11));
		assertEquals(6, marks(8, 1));
		assertEquals(1, marks(8, 11));

		// An item: its price is taken, the stock rises and its icon flies to the counter.
		RelativeLayout fly = (RelativeLayout) activity.findViewById(R.id.store_RL_for_fly);
		buy(2);
		assertEquals(950, Hero.coins);
		assertEquals(1, Hero.getGold());
		assertEquals("950", ((TextView) activity.findViewById(R.id.store_tv_1)).getText().toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.store_tv_2)).getText().toString());
		assertEquals(1, fly.getChildCount());
		// One hundred ticks, 2 seconds of looper time, let the flying icon finish and remove its
		// view.
		GameHarness.ticks(100);
		assertEquals(0, fly.getChildCount());

		// An upgrade: its price is taken and its level rises, with the next price and mark shown.
		buy(6);
		// Life Points costs 100, so 950 becomes 850.
		assertEquals(850, Hero.coins);
		assertEquals(1, StoreScreen.lifeLevel);
		assertEquals("200G", text(row(6), R.id.storeTextCoin));
		assertEquals(1, marks(6, 11));

		activity.findViewById(R.id.store_bt_back).performClick();
		GameHarness.idle();
		assertEquals(11, ScreenManager.currentIndex);
		assertEquals(31, CGame.state);
	}

	@Test
	public void anUpgradeAtItsCapStaysMaxAndTooFewCoinsAsk() throws Exception {
		// From level 2 the Life Points purchase costs 400, taking 1000 to 600 and reaching level
		// 3, where the price reads MAX and three second-group marks show.
		StoreScreen.setLifeLevel(2);
		buy(6);
		assertEquals(600, Hero.coins);
		assertEquals(3, StoreScreen.lifeLevel);
		assertEquals("MAX", text(row(6), R.id.storeTextCoin));
		assertEquals(3, marks(6, 11));
		buy(6);
		assertEquals(600, Hero.coins);
		assertEquals(3, StoreScreen.lifeLevel);
		// A purchase at the cap takes nothing and opens no dialog, unlike one with too few coins.
		assertNull(ShadowDialog.getLatestDialog());

		// Exactly the price is enough; after that there are too few coins.
		Hero.coins = 80;
		buy(3);
		assertEquals(0, Hero.coins);
		assertEquals(1, Hero.getWood());
		GameHarness.ticks(30);
		// The second purchase, at 0 coins, changes neither coins nor stock and shows the dialog
		// instead.
		buy(3);
		assertEquals(0, Hero.coins);
		assertEquals(1, Hero.getWood());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Not enough coins!", text(dialog.getWindow().getDecorView(), R.id.titlediatext));
		// The dialog's sure button closes it.
		dialog.findViewById(R.id.common_dialog_sure).performClick();
		assertFalse(dialog.isShowing());
	}
}
