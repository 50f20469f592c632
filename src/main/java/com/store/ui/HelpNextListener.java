/*
 * Handles the help screen's next button: each click advances the shared flipper one page and plays
 * sound 5.
 */
package com.store.ui;

import android.view.View;

import com.syritia.xstahn.pinball.EngineActivity;

/**
 * 在帮助页面中转向下一个页面
 */
final class HelpNextListener implements View.OnClickListener 
{
	final HelpScreen screen;
	
	HelpNextListener(HelpScreen helpScreen)
	{	screen = helpScreen;}
	
	public final void onClick(View view)
	{
		screen.flipper.showNext();    
		EngineActivity.soundPlayer.play(5);
	}
	
}
