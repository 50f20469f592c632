package com.ui.base;

import android.content.Context;
import android.view.View;

/**
 * Subclasses assign view, which getView returns as is; onRelease and onLeave do nothing unless
 * overridden.
 */
public abstract class AbstractView implements ViewController {

	public static  int defaultScaleX = 2;
	public static  int defaultScaleY = 2;
	public static  boolean isVisible = false;
	public static  int alignMode = 0;
	public static  int layerOrder = 0;
	public static  int defaultStyle = 0;

	public Context context;
	public View view;

	public AbstractView(Context context) {
		this.context = context;
	}

	@Override
	public void onLeave() {

	}

	@Override
	public void onRelease() {

	}

	@Override
	public final View getView() {
		return view;
	}
}
