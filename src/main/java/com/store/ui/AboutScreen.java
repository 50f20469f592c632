/*
 * Shows the About layout as a screen: onCreate inflates the view once, onRelease drops the view
 * and context, and the other lifecycle hooks do nothing.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;

import com.ui.base.AbstractView;
import com.syritia.xstahn.pinball.R;

/**
 * 功能:关于界面
 */
public final class AboutScreen extends AbstractView 
{
	public AboutScreen(Context acontext)
	{
		super(acontext);
	}

	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_about, null);
	}

	public final void onShow()
	{
	}

	public final void onLeave()
	{
	}

	public final void onRelease()
	{
		view = null;
		context = null;
	}

	public final void afterShow()
	{
	}
}
