package com.store.ui;

import android.content.Context;

import com.dalravik.MusicPlayer;
import com.ui.base.AbstractView;

public final class BlankPanel extends AbstractView
{
	public BlankPanel(final Context context) 
	{
		super(context);
	}
	@Override
	public final void onCreate()
	{
		
	}
	@Override
	public final void onStart()
	{
		// Drops the view and context references when this panel starts.
		view = null;
		context = null;
	}
	@Override
	public final void onResume()
	{
	}
	@Override
	public final void onPause()
	{
		// Plays sound 0 whenever this panel pauses.
		MusicPlayer.play(0);
	}
	@Override
	public final void onDestroy()
	{
		
	}
}
