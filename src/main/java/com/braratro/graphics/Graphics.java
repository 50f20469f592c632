/*
 * Wraps an android Canvas with anchor-based drawing for text, bitmaps and transformed bitmap
 * regions. setCanvas must run before any drawing, because it supplies both the canvas and the base
 * paint that resetPaint returns to. Text, fills and the colour go through a private anti-aliased
 * text paint, while bitmaps use the switchable image paint. drawRegion builds an affine matrix
 * from the transform tables and moves the source region to the origin. It then moves the result to
 * the destination and clips to the transformed box, so only the region shows.
 */
package com.braratro.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws on an android Canvas. Anchors: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32,
 * BASELINE 64; 0 is TOP|LEFT. Images use the current paint, text and fills the text paint.
 */
public class Graphics {
	private Canvas canvas;
	private Paint basePaint;
	private Paint paint = basePaint;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int color;
	private final Matrix matrix = new Matrix();

	/**
	 * Per region transform, the term giving x and the one giving y: 0 u, 1 v, 2 w-u, 3 h-v. The
	 * index is the one of RotatedBitmapDrawer.rotationAngles (1 is 90 degrees counter-clockwise).
	 */
	private static final int[] X_TERMS = { 0, 1, 2, 3, 2, 0, 3, 1 };
	private static final int[] Y_TERMS = { 1, 2, 3, 0, 1, 3, 2, 0 };

	public Graphics() {
		textPaint.setTextSize(20);
	}

	public void setCanvas(Canvas canvas, Paint paint) {
		this.canvas = canvas;
		basePaint = paint;
		this.paint = paint;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void resetPaint() {
		paint = basePaint;
	}

	/**
	 * A colour without alpha bits, e.g. 0xF3D55E, is drawn opaque.
	 */
	public void setColor(int color) {
		this.color = color;
		// color keeps the value as passed, so getColor returns 0xF3D55E while the text paint holds
		// 0xFFF3D55E.
		textPaint.setColor((color >>> 24) == 0 ? 0xFF000000 | color : color);
	}

	public int getColor() {
		return color;
	}

	public void fillArea(int w, int h) {
		canvas.drawRect(0, 0, w, h, textPaint);
	}

	public int stringWidth(String text) {
		return (int) textPaint.measureText(text);
	}

	public void drawString(String text, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= stringWidth(text) / 2;
		} else if ((anchor & 8) != 0) {
			x -= stringWidth(text);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Canvas text is placed by its baseline. BOTTOM lifts it by the descent and BASELINE uses
		// y as given. Any other anchor moves it down by the negative ascent, so y becomes the top
		// of the glyphs.
		float baseY = (anchor & 32) != 0 ? y - fm.descent : (anchor & 64) != 0 ? y : y - fm.ascent;
		canvas.drawText(text, x, baseY, textPaint);
	}

	public void drawImage(Bitmap bmp, int x, int y, int anchor) {
		if ((anchor & 1) != 0) {
			x -= bmp.getWidth() / 2;
		} else if ((anchor & 8) != 0) {
			x -= bmp.getWidth();
		}
		if ((anchor & 2) != 0) {
			y -= bmp.getHeight() / 2;
		} else if ((anchor & 32) != 0) {
			y -= bmp.getHeight();
		}
		canvas.drawBitmap(bmp, x, y, paint);
	}

	/**
	 * Draws the region (sx, sy, w, h) transformed, the top-left of its transformed box at (x, y).
	 * Callers pass only anchor TOP|LEFT.
	 */
	public void drawRegion(Bitmap bmp, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
		// Example for transform 1: X_TERMS gives term 1 (v) and Y_TERMS gives term 2 (w-u). Source
		// offset (u, v) therefore lands at (v, w-u), and the box is h wide and w high.
		float[] values = new float[9];
		int boxW = setTerm(values, 0, X_TERMS[transform], w, h);
		int boxH = setTerm(values, 3, Y_TERMS[transform], w, h);
		values[8] = 1;
		matrix.setValues(values);
		matrix.preTranslate(-sx, -sy);
		matrix.postTranslate(x, y);
		// Saving before the clip lets restore drop it, so later drawing is not cut to this box.
		canvas.save();
		canvas.clipRect(x, y, x + boxW, y + boxH);
		canvas.drawBitmap(bmp, matrix, paint);
		canvas.restore();
	}

	/**
	 * Fills one matrix row from its term and returns the box extent along it.
	 */
	private static int setTerm(float[] values, int row, int term, int w, int h) {
		// Bit 0 picks the column (u or v) and bit 1 the sign. Terms 2 and 3 add w or h to the
		// translation so a negated coordinate stays within 0..extent. For example, term 3 on row 3
		// puts -1 at values[4] and h at values[5], giving y = h - v.
		values[row + (term & 1)] = (term & 2) == 0 ? 1 : -1;
		values[row + 2] = term == 2 ? w : term == 3 ? h : 0;
		return (term & 1) == 0 ? w : h;
	}

	public void save() {
		canvas.save();
	}

	public void restore() {
		canvas.restore();
	}

	/**
	 * x, y, width, height; intersects the current clip.
	 */
	public void setClip(int x, int y, int w, int h) {
		// Clips only shrink the drawable area; wrap setClip in save and restore to get the earlier
		// clip back.
		canvas.clipRect(x, y, x + w, y + h);
	}
}
