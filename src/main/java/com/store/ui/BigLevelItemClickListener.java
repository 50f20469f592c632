package com.store.ui;

import android.view.View;
import android.widget.AdapterView;

import com.syritia.xstahn.pinball.EngineActivity;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

import game.CGame;

/**
 * 功能:			A callback to be invoked when an item in this
 *              AdapterView has been clicked
 * 
 *
 */
final class BigLevelItemClickListener implements AdapterView.OnItemClickListener 
{
	final BigLevelScreen screen;

	BigLevelItemClickListener(BigLevelScreen bigLevelScreen)
	{	screen = bigLevelScreen;	}
	/**
	 * 功能:Callback method to be invoked when an item in this AdapterView 
	 * has been clicked.
	 * 参数parent 包含该item的AdapterView
	 * 参数view The view within the AdapterView that was clicked (this will be a view provided by the adapter)
	 * 参数position 被点击的在adapter的位置
	 * 参数id idem对应的行id
	 */
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		//　判断是否进入小关卡游戏大厅
		//	位置5以外且不超过当前已解锁的关卡
		if (position != 5 && position <= GameData.currentStage)
		{
			// Both branches send message 16. The only difference is whether selectedLevel changes.
			EngineActivity.soundPlayer.play(5);
			view.findViewById(R.id.bigLevel_iv_selected).setVisibility(View.VISIBLE);
			CGame.changeState(31);
			// 进入大系
			if (BigLevelScreen.selectedLevel == position) // is it the same
															// big level
			{
				EngineActivity.handler.sendEmptyMessage(16);
			}
			else
			{
				// Updated before the queued message 16 is handled, so the screen it opens sees the
				// new level.
				BigLevelScreen.selectedLevel = position;
				EngineActivity.handler.sendEmptyMessage(16);
			}
			// The highlight is shown only for the duration of this call.
			view.findViewById(R.id.bigLevel_iv_selected).setVisibility(View.INVISIBLE);
		}
	}
}
