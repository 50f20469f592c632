/*
 * Shows a rating that touch cannot change: onTouchEvent returns false and leaves the event
 * unhandled.
 */
package com.braratro.systemui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class MyRatingBar extends RatingBar {

	public MyRatingBar(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}
