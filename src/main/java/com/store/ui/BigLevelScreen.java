/*
 * Presents the islands in a horizontally scrolling gallery fed by BigLevelAdapter, with touch,
 * click and selection listeners attached in onCreate. Those helpers read the package-private
 * arrays and selectedIndicator directly. onShow refreshes the four resource counters from
 * CGame.hudStats and asks the gallery for its items again. afterShow then switches CGame's state.
 */
package com.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Gallery;
import android.widget.TextView;

import com.dalravik.MusicPlayer;
import com.ui.base.AbstractView;
import com.ui.screen.ScreenManager;
import com.syritia.xstahn.pinball.R;

import game.CGame;

/**
 * 功能:大系关卡
 *
 */
public final class BigLevelScreen extends AbstractView
{
	/**
	 * Static so it outlives onRelease: onCreate scrolls a rebuilt gallery back to it, and
	 * SmallLevelAdapter reads it to pick the island's stage count.
	 */
	public static int selectedLevel = 0; // 用户选择的大关卡
	public static String levelNames[] = null; // 关卡的名称
	/**
	 * Its length (6) is the gallery's item count, so islandBackgrounds and levelNames must
	 * cover the same positions.
	 */
	int[] indicatorIds = new int[] // 小岛圆点按钮的ID
	{
		R.id.bigLevel_indecator1,
		R.id.bigLevel_indecator2,
		R.id.bigLevel_indecator3,
		R.id.bigLevel_indecator4,
		R.id.bigLevel_indecator5,
		R.id.bigLevel_indecator6
	};
	int[] islandBackgrounds = new int[] // 小岛的背景图片
	{
		R.drawable.fb_big_level_bg_in1,
		R.drawable.fb_big_level_bg_in2,
		R.drawable.fb_big_level_bg_in3,
		R.drawable.fb_big_level_bg_in4,
		R.drawable.fb_big_level_bg_in5,
		R.drawable.fb_big_level_bg_in6
	};
	
	private BigLevelAdapter adapter = null;
	/**
	 * -1 means no indicator is highlighted yet, so on the first selection the select listener has
	 * no previous dot to shrink.
	 */
	int selectedIndicator = -1; // 选择关卡的索引

	public BigLevelScreen(Context context)
	{
		super(context);
		this.alignMode = 0;
		this.layerOrder = 0;
		// The names are loaded once and then shared by every later instance, because the field is
		// static.
		if (BigLevelScreen.levelNames == null)
		{
			BigLevelScreen.levelNames = context.getResources().getStringArray(R.array.big_level);
		}	
	}

	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_classic_big_level, null);

		// set adapter
		adapter = new BigLevelAdapter(this, context);
		Gallery gallery = view.findViewById(R.id.bigLevel_gallery);
		gallery.setAdapter(adapter);
		// set the entrance point to the selected big level
		gallery.setSelection(selectedLevel); 
		gallery.setOnTouchListener(new BigLevelTouchListener(this));
		
		gallery.setOnItemClickListener(new BigLevelItemClickListener(this));
		gallery.setOnItemSelectedListener(new BigLevelSelectListener(this));
	}

	public final void onShow()
	{
		CGame.gameMode = 1;

		MusicPlayer.play(1);

		((TextView) view.findViewById(R.id.bigLevel_tv_1)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getCoinTotal())).toString()); //coin
		((TextView) view.findViewById(R.id.bigLevel_tv_2)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getGold())).toString()); // gold
		((TextView) view.findViewById(R.id.bigLevel_tv_3)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getWood())).toString());  //wood
		((TextView) view.findViewById(R.id.bigLevel_tv_4)).setText(new StringBuilder(String.valueOf(CGame.hudStats.getFood())).toString()); // raw meat 

		// Makes the gallery request its item views again after the counters are refreshed.
		adapter.notifyDataSetChanged();
	}

	public final void onLeave()
	{
		// ScreenManager has already stored the destination in currentIndex. Only when leaving for
		// the main menu (index 8) is the style reset and the base leave step run.
		if (ScreenManager.currentIndex == 8)
		{
			AbstractView.defaultStyle = 0;
			super.onLeave();
		}
	}

	public final void onRelease()
	{
		adapter = null;
		view = null;
		context = null;
	}

	public final void afterShow()
	{
		CGame.changeState(30);
	}
}
