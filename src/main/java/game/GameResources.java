/*
 * Loads the image set described by config, a flat string array with a flag at index 0 followed by
 * one name, label and extra per image. Bitmaps are read only when the flag is "true", and release
 * drops them but keeps the names and labels.
 */
package game;

import android.graphics.Bitmap;

import game.screen.GameTables;

import java.util.Vector;

public final class GameResources {

	public static String imagesEnabled;
	public static String[] imageNames;
	public static Bitmap[] images;
	public static Bitmap[] hudImages;
	public static Bitmap[] smallImages;
	public static Bitmap[] largeImages;
	public static String[] labels;
	public static String[] extras;
	public static int imageCount;
	public static int currentIndex;
	public static int screenWidth;
	public static int screenHeight;
	public static String[] config;

	public static void load() {
		imagesEnabled = config[0];
		// For a config of length 7, imageCount is 2: names sit at 1 and 4, labels at 2 and 5,
		// extras at 3 and 6. Extras use i / 3 - 1 because their index is a multiple of 3.
		imageNames = new String[imageCount = config.length / 3];
		images = new Bitmap[imageCount];
		labels = new String[imageCount];
		extras = new String[imageCount];
		hudImages = new Bitmap[5];
		smallImages = new Bitmap[3];
		largeImages = new Bitmap[3];

		int i;
		for (i = 1; i < config.length; i += 3) {
			imageNames[i / 3] = config[i];
		}
		for (i = 2; i < config.length; i += 3) {
			labels[i / 3] = config[i];
		}
		for (i = 3; i < config.length; i += 3) {
			extras[i / 3 - 1] = config[i];
		}
		if (imagesEnabled.equals("true")) {
			for (i = 0; i < hudImages.length; ++i) {
				// Loads bin/320-1.png to bin/320-5.png; a failed load leaves a null slot.
				hudImages[i] = GameUtils.loadBitmap("320-" + (i + 1));
			}
			for (i = 0; i < smallImages.length; ++i) {
			}
			for (i = 0; i < largeImages.length; ++i) {
			}
			for (i = 0; i < imageCount; ++i) {
				images[i] = GameUtils.loadBitmap(imageNames[i]);
			}
		}
		currentIndex = 0;
	}

	public static void release() {
		images = null;
		hudImages = null;
		smallImages = null;
		largeImages = null;
	}

	public static Vector pending = new Vector(1);
	public static byte state = 0;
	public static String gameListPath = "bin/gamelist.bin";
	public static boolean loaded = true;
	public static final int[] rotationCodes;
	public static final int[] rotationAngles;

	static {
		// Width and height are taken crosswise from GameTables.
		screenWidth = GameTables.screenHeight;
		screenHeight = GameTables.screenWidth;

		rotationCodes = new int[] { 0, 6, 3, 5, 2, 1, 7, 4 };
		rotationAngles = new int[] { 0, 90, 180, 270, 8192, 16384, 8282, 8462 };
	}
}
