package com.store.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.syritia.xstahn.pinball.R;

/**
 * 功能: 大系的触摸Listener
 *
 */
final class BigLevelTouchListener implements View.OnTouchListener
{
	final BigLevelScreen screen;

	BigLevelTouchListener(BigLevelScreen bigLevelScreen)
	{
		screen = bigLevelScreen;
	}
	/**
	 * 功能:选委选项 的点击事件
	 * 参数view 点击的对象
	 * 参数motionEvent 触摸的多点数据,多点触摸
	 * 返回值:boolean(true if the listener has consumed the event, false otherwise)
	 */
	public final boolean onTouch(View view, MotionEvent motionEvent)
	{
		// On finger up, hides the first selection highlight still visible, which BigLevelAdapter
		// showed on finger down.
		switch (motionEvent.getAction())
		{
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < ((Gallery) view).getChildCount(); i++)
			{
				if (((Gallery) view).getChildAt(i).findViewById(R.id.bigLevel_iv_selected).getVisibility() == View.VISIBLE)
				{
					((Gallery) view).getChildAt(i).findViewById(R.id.bigLevel_iv_selected).setVisibility(View.INVISIBLE);
					break;
				}
			}
			break;
		}

		// Not consumed, so the gallery still scrolls and gets item clicks.
		return false;
	}
}
