/*
 * Checks what GameHarness.start leaves behind with no extra ticks: the data flag, the game state
 * and screen index, the controller's current screen, a menu button and one preloaded sprite.
 */
package com.syritia.xstahn.pinball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.store.ui.MainMenuScreen;
import com.ui.screen.ScreenManager;

import game.CGame;
import game.data.GameData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity loads the game data and shows the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLoadsTheDataAndShowsTheMainMenu() throws Exception {
		EngineActivity activity = GameHarness.start();

		assertTrue(CGame.dataLoaded);
		// State 2 and screen 8 are the pair the gold tests expect again after backing out of a run
		// to the menu.
		assertEquals(2, CGame.state);
		assertEquals(8, ScreenManager.currentIndex);
		assertTrue(EngineActivity.gameController.getCurrentScreen() instanceof MainMenuScreen);
		assertNotNull(activity.findViewById(R.id.main_bt_classic));
		// The boot animations the balls need are loaded.
		assertNotNull(GameData.sprites[7]);
	}
}
