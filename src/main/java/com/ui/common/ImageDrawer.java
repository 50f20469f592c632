/*
 * Strategy for drawing a bitmap's source rectangle at a destination point with a transform.
 */
package com.ui.common;

import android.graphics.Bitmap;

import com.braratro.graphics.Graphics;

public interface ImageDrawer {
	void draw(Graphics g, Bitmap bmp, int l, int t, int w, int h, int destX, int destY, int transform);
}
