/*
 * Declares create, show, leave and release callbacks plus a getter for the Android View.
 */
package com.ui.base;

import android.view.View;

public interface ViewController {

	public abstract void onCreate();

	public abstract void onRelease();

	public abstract void onShow();

	public abstract void onLeave();

	public abstract void afterShow();

	public abstract View getView();

}
