/*
 * Shows the stages of the selected island in a grid fed by SmallLevelAdapter, with a click
 * listener that opens unlocked stages. onShow plays music, refreshes the four resource counters
 * from CGame.hudStats and asks the grid to rebuild its cells so progress changes appear. afterShow
 * switches CGame's state. The static selectedLevel records the stage picked in the grid.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.ui.base.AbstractView;
import com.ui.screen.ScreenManager;
import com.syritia.xstahn.pinball.R;

import game.CGame;

public final class SmallLevelScreen extends AbstractView 
{
	public static int selectedLevel = 0;
	private SmallLevelAdapter adapter = null;

	public SmallLevelScreen(Context context)
	{
		super(context);
		alignMode = 0;
		layerOrder = 0;
	}


	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_classic_small_level, null);
		adapter = new SmallLevelAdapter(this, context);
		GridView gridView = view.findViewById(R.id.smallLevel_gridview_showOneSmallLevel);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new SmallLevelItemClickListener(this));
		
	}

	public final void onShow()
	{
		MusicPlayer.play(1); 

		((TextView) view.findViewById(R.id.smallLevel_tv_1)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getCoinTotal())).toString()); //coins
		((TextView) view.findViewById(R.id.smallLevel_tv_2)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getGold())).toString()); // gold 
		((TextView) view.findViewById(R.id.smallLevel_tv_3)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getWood())).toString());  //wood
		((TextView) view.findViewById(R.id.smallLevel_tv_4)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getFood())).toString());  // raw meat

		adapter.notifyDataSetChanged();
	}
	
	public final void onLeave()
	{
		// currentIndex already holds the destination. Only when heading to screen 12, the store
		// screen in ScreenManager's table, is the style reset and the base leave step run.
		if (ScreenManager.currentIndex == 12)
		{
			defaultStyle = 0;
			super.onLeave();
		}
	}

	public final void onRelease()
	{
		adapter = null;
		view = null;
		context = null;
	}

	public final void afterShow(){
		CGame.changeState(31);
	}
}
