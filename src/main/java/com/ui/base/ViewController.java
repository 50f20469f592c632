package com.ui.base;

import android.view.View;

/**
 * Lifecycle callbacks for one screen controller, plus the view it shows.
 */
public interface ViewController {

	public abstract void onCreate();

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract View getView();

}
