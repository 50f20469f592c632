/*
 * Handles the help screen's previous button: each click moves the shared flipper back one page and
 * plays sound 5.
 */
package com.store.ui;

import android.view.View;

import com.syritia.xstahn.pinball.EngineActivity;

/** 
 * 在帮助界面中转向上一个页面
 */
final class HelpPrevListener implements View.OnClickListener 
{
	final HelpScreen screen;
	
	HelpPrevListener(HelpScreen helpScreen)
	{
		screen = helpScreen;
	}
	
	public final void onClick(View view)
	{
		screen.flipper.showPrevious();    
		EngineActivity.soundPlayer.play(5);
	}
}
