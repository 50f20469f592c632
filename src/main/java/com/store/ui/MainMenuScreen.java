/*
 * Shows the main menu. When it is built, it starts a thread running ReminderRunnable. Menu music
 * plays each time it is shown. updateGoldButton switches the gold button between a plain image and
 * countdown text from EnemyWaveSpawner. onLeave picks the shared default style from the
 * destination index that ScreenManager has already stored.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

import com.dalravik.MusicPlayer;
import com.ui.base.AbstractView;
import com.ui.screen.ScreenManager;
import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.R;

import game.EnemyWaveSpawner;
import game.ReminderRunnable;

public final class MainMenuScreen extends AbstractView 
{
	public Thread loadingThread = null;

	public MainMenuScreen(Context context)
	{
		super(context);
		alignMode = 0;
		layerOrder = 800;
	}

	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_main_menu, null);
		
		EnemyWaveSpawner.isActive();
		
		// The thread starts once per build. onCreate runs again only after ScreenManager has
		// released this screen and rebuilt it.
		loadingThread = new Thread(new ReminderRunnable());
		loadingThread.start();
	}

	public final void onShow()
	{
		MusicPlayer.play(0);
	}

	public final void onLeave()
	{
		// Index 14 is the help screen in ScreenManager's table, so going to help uses style 2 and
		// every other destination uses style 0.
		if (ScreenManager.currentIndex == 14)
		{
			defaultStyle = 2;
		}
		else
		{
			defaultStyle = 0;
		}
		super.onLeave();
	}

	public final void onRelease()
	{
		EngineActivity.settingsView = null;
		view = null;
		context = null;
	}

	public final void afterShow(){
	}

	/**
	 * Uses view, so call it only between onCreate and onRelease. A null time shows the plain gold
	 * button with timeActive false. Otherwise it shows the countdown text.
	 */
	public final void updateGoldButton()
	{
		String remainingTime = EnemyWaveSpawner.getRemainingTime();
		Button goldCompetitionButton = view.findViewById(R.id.main_bt_goldCompetition);
		//remainingTime为null时不显示计时
		if (remainingTime == null)
		{
			EnemyWaveSpawner.timeActive = false;
			goldCompetitionButton.setBackgroundResource(R.drawable.fb_main_gold);
			goldCompetitionButton.setText("");
		}
		//显示计时
		else
		{
			EnemyWaveSpawner.timeActive = true;
			goldCompetitionButton.setBackgroundResource(R.drawable.fb_main_gold_null);
			goldCompetitionButton.setText(remainingTime);
		}

		goldCompetitionButton.invalidate();
	}
}
