package com.store.ui;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.syritia.xstahn.pinball.R;

/**
 * 功能:Callback method to be invoked when an item in this view has been selected.
 * 
 *
 */
final class BigLevelSelectListener implements AdapterView.OnItemSelectedListener 
{
	final BigLevelScreen screen;

	BigLevelSelectListener(BigLevelScreen bigLevelScreen)
	{ screen = bigLevelScreen;	}
	
	/**
	 * 功能:Callback method to be invoked when an item in this view has been selected.
	 * 		这个方法是一系列的背景切换
	 * 参数parent 选中的项所在的对象
	 * 参数view 被选中的项
	 * 参数position 从0开始的位置
	 * 参数id 所选中项的行Id
	 */
	public final void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		// Returns the previous indicator to the unselected look with a shrink animation. This is
		// skipped on the first selection.
		if (screen.selectedIndicator != -1)
		{
			screen.view.findViewById(screen.indicatorIds[screen.selectedIndicator]).setBackgroundResource(R.drawable.fb_gallary_indicator_unselected);
			screen.view.findViewById(screen.indicatorIds[screen.selectedIndicator]).startAnimation(AnimationUtils.loadAnimation(screen.context, R.anim.gellary_indecater_shrink));
		}
		// The position indexes indicatorIds directly, so the gallery must never hold more items
		// than the six ids.
		screen.view.findViewById(screen.indicatorIds[position]).setBackgroundResource(R.drawable.fb_gallery_indicator_selected);
		screen.view.findViewById(screen.indicatorIds[position]).startAnimation(AnimationUtils.loadAnimation(screen.context, R.anim.gellary_indecater_expand));

		// Remembered so the next selection can revert this indicator.
		screen.selectedIndicator = position;
	}
	
	/**
	 * 功能:Callback method to be invoked when the selection disappears from this view.
	 * 参数parent 作用域方法主要在parent
	 */
	public final void onNothingSelected(AdapterView adapterview)
	{	}
}
