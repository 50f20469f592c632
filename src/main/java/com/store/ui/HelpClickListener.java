/*
 * Handles a help button click by resuming music and asking the owning SkillHelpView to move to its
 * next hint.
 */
package com.store.ui;

import android.view.View;

import com.dalravik.MusicPlayer;

final class HelpClickListener implements View.OnClickListener
{
	final SkillHelpView screen;
	HelpClickListener(SkillHelpView screen)
	{
		this.screen = screen;
	}
	@Override
	public final void onClick(View v)
	{
		MusicPlayer.resume();
		screen.nextHint();
	}
}
