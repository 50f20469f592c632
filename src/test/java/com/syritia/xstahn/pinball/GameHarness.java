/*
 * Builds EngineActivity through Robolectric and runs the paused main looper on demand, since
 * posted work runs only when a test asks for it. start polls CGame.dataLoaded from the test thread
 * for up to 30 seconds and idles between polls, so that work posted by the loading thread can run.
 */
package com.syritia.xstahn.pinball;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import game.CGame;

/** Starts the game as Android does and drives its main looper, the host's part under Robolectric. */
public final class GameHarness {

	private GameHarness() {
	}

	/** Launches EngineActivity through its lifecycle and waits until the loading thread is done. */
	public static EngineActivity start() throws InterruptedException {
		// The host registers media info, as a device's media framework would have it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs the activity through create, start, postCreate, resume and visible.
		EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).setup().get();
		long until = System.currentTimeMillis() + 30000;
		while (!CGame.dataLoaded && System.currentTimeMillis() < until) {
			Thread.sleep(5);
			idle();
		}
		// A final idle runs whatever was posted after the last poll.
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper for the given number of 20 ms ticks. */
	public static void ticks(int count) {
		// idleFor also advances the looper's clock, so delayed messages and animations due within
		// 20 × count ms run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L * count));
	}

	/** Draws the window as it is now into a PNG file. */
	public static File snapshot(EngineActivity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file goes under target relative to the working directory, which must exist for the
		// stream to open.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
