/*
 * Draws its text rotated by the set angle in degrees about the view's top-left corner, then moved
 * 10 pixels along the rotated x axis. save and restore keep the transform to this view's drawing.
 * setRotate does not redraw by itself.
 */
package com.braratro.systemui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	private int rotate = 0;

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(rotate);
		canvas.translate(10, 0);
		super.onDraw(canvas);
		canvas.restore();
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
}
