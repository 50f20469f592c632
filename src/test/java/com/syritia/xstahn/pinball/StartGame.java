/*
 * Boots the game through GameHarness and steps it fifty more ticks so the menu has time to show
 * and draw. It then saves a snapshot of the activity and prints the current screen index beside
 * the absolute path of the written file.
 */
package com.syritia.xstahn.pinball;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the game under Robolectric until the main menu shows and
 * writes a picture of the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class StartGame {

	@Test
	public void start() throws Exception {
		EngineActivity activity = GameHarness.start();
		GameHarness.ticks(50);
		System.out.println("Screen " + com.ui.screen.ScreenManager.currentIndex + " written to "
				+ GameHarness.snapshot(activity, "start.png").getAbsolutePath());
	}
}
