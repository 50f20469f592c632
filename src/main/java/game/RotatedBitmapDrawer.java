/*
 * Draws a bitmap region through Graphics.drawRegion with the caller's transform code, using a
 * single lazily created ImageDrawer instance; the rotation tables repeat the ones in
 * GameResources.
 */
package game;

import android.graphics.Bitmap;

import com.braratro.graphics.Graphics;
import com.ui.common.ImageDrawer;
import game.screen.GameTables;

public final class RotatedBitmapDrawer implements ImageDrawer {

	public static ImageDrawer instance = null;

	private RotatedBitmapDrawer() {
	}

	public static ImageDrawer getInstance() {
		// Created on the first request and reused for as long as the field stays set.
		if (instance == null) {
			instance = new RotatedBitmapDrawer();
		}
		return instance;
	}

	@Override
	public final void draw(Graphics g, Bitmap bmp, int l, int t, int w, int h, int destX, int destY, int transform) {
		g.drawRegion(bmp, l, t, w, h, transform, destX, destY, 0x14);
		g.save();
		g.setClip(0, 0, GameTables.screenHeight, GameTables.screenWidth);
		g.restore();
	}

	public static final int[] rotationCodes = { 0, 6, 3, 5, 2, 1, 7, 4 };
	public static final int[] rotationAngles = { 0, 90, 180, 270, 8192, 16384, 8282, 8462 };
}
