/*
 * Checks how Graphics places pixels by drawing into fresh bitmaps under Robolectric's native
 * graphics and reading them back. For each transform index, a region draw is checked by where each
 * distinct source pixel lands and by how many pixels are painted. Image and text anchors are
 * checked by where a red block and the opaque text pixels end up.
 */
package com.braratro.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules the animation parts are drawn by: region transforms and anchors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	private static final int W = 3, H = 2, X = 5, Y = 6;

	private static Bitmap source() {
		// The source is one pixel larger than the region so that (1, 1, W, H) fits inside it. Red
		// grows with u and green with v, so every source pixel has its own colour and its landing
		// place can be told apart.
		Bitmap bmp = Bitmap.createBitmap(W + 1, H + 1, Bitmap.Config.ARGB_8888);
		for (int u = 0; u <= W; u++)
			for (int v = 0; v <= H; v++)
				bmp.setPixel(u, v, 0xFF000000 | (u * 40 + 1) << 16 | (v * 40 + 1) << 8);
		return bmp;
	}

	@Test
	public void eachRegionTransformPlacesEveryPixelInItsBox() {
		// (u, v) -> destination offset, per transform index, with the box size.
		for (int t = 0; t < 8; t++) {
			Bitmap dest = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			Graphics g = new Graphics();
			g.setCanvas(new Canvas(dest), new Paint());
			// The region is (1, 1, W, H) of a larger image, so the source offset counts too.
			g.drawRegion(source(), 1, 1, W, H, t, X, Y, 0x14);
			int count = 0;
			for (int u = 0; u < W; u++) {
				for (int v = 0; v < H; v++) {
					// d holds the destination offset pair of transform t at d[2t] and d[2t+1]. For
					// t 2, pixel (0, 0) goes to (2, 1), the far corner of the 3 by 2 box.
					int[] d = {
							u, v, v, W - 1 - u, W - 1 - u, H - 1 - v, H - 1 - v, u,
							W - 1 - u, v, u, H - 1 - v, H - 1 - v, W - 1 - u, v, u };
					int dx = d[t * 2], dy = d[t * 2 + 1];
					assertEquals("transform " + t + " pixel " + u + "," + v,
							source().getPixel(u + 1, v + 1), dest.getPixel(X + dx, Y + dy));
				}
			}
			for (int x = 0; x < 20; x++)
				for (int y = 0; y < 20; y++)
					if (dest.getPixel(x, y) != 0)
						count++;
			// Every nonzero pixel of the fresh, transparent 20 by 20 bitmap is counted, so any
			// cell painted beyond the W*H box makes this fail.
			assertEquals("nothing outside the box, transform " + t, W * H, count);
		}
	}

	@Test
	public void imageAnchorsMoveTheImageAndTextAnchorsItsBaseline() {
		Bitmap dest = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics();
		g.setCanvas(new Canvas(dest), new Paint());
		Bitmap dot = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		dot.eraseColor(0xFFFF0000);
		// With anchor 3, the 4 by 2 dot at (10, 10) covers x 8 to 11 and y 9 to 10, which the
		// three probes test at its top-left.
		g.drawImage(dot, 10, 10, 3); // HCENTER | VCENTER
		assertEquals(0xFFFF0000, dest.getPixel(8, 9));
		assertEquals(0, dest.getPixel(7, 9));
		assertEquals(0, dest.getPixel(8, 8));
		g.drawImage(dot, 0, 0, 0); // TOP | LEFT
		assertEquals(0xFFFF0000, dest.getPixel(0, 0));

		// A colour without alpha is drawn opaque; HCENTER | BOTTOM puts the text above y.
		Bitmap text = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		g.setCanvas(new Canvas(text), new Paint());
		g.setColor(0x0000FF);
		g.drawString("MMM", 50, 40, 33);
		// The bounds start inverted so that the first opaque pixel sets all four.
		int top = 60, bottom = -1, left = 100, right = -1;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 60; y++)
				if ((text.getPixel(x, y) >>> 24) == 0xFF) {
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
		assertEquals(true, bottom < 40 && top > 10);
		assertEquals(true, Math.abs((left + right) / 2 - 50) <= 2);
	}
}
