/*
 * Opens a stage when its grid cell is clicked, provided the selected island is before
 * GameData.currentStage or the position is at most GameData.stageProgress. It stores the position
 * in SmallLevelScreen.selectedLevel, then shows screen 12.
 */
package com.store.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;

final class SmallLevelItemClickListener implements AdapterView.OnItemClickListener 
{	
	final SmallLevelScreen smallLevelScreen;

	SmallLevelItemClickListener(SmallLevelScreen smallLevelScreen)
	{	this.smallLevelScreen = smallLevelScreen;}
	
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// check if the small level is locked (once pass level === unlocked)
		if (BigLevelScreen.selectedLevel < GameData.currentStage || position <= GameData.stageProgress)
		{
			EngineActivity.soundPlayer.play(5);
			SmallLevelScreen.selectedLevel = position;
			EngineActivity.gameController.showScreen(12);
		}
	}
	
	
}
