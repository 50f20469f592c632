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
	public final void onRelease()
	{
		// Drops the view and context references when this panel is released.
		view = null;
		context = null;
	}
	@Override
	public final void onLeave()
	{
	}
	@Override
	public final void onShow()
	{
		// Plays music track 0 whenever this panel is shown.
		MusicPlayer.play(0);
	}
	@Override
	public final void afterShow()
	{
		
	}
}
