/*
 * SmallLevelAdapter fills these fields when it inflates a cell and reads them back from the tag
 * when that cell is recycled.
 */
package com.store.ui;

import android.widget.ImageView;

// 缓存网格项中的各个ImageView，避免重复调用findViewById
final class SmallLevelViewHolder 
{
	final SmallLevelScreen screen;
	ImageView iconTop;
	ImageView noLeft;
	ImageView noRight;
	ImageView ball1;
	ImageView ball2;
	ImageView ball3;
	
	SmallLevelViewHolder(SmallLevelScreen smallLevelScreen)
	{
		screen = smallLevelScreen;
		iconTop = null;
		noLeft = null;
		noRight = null;
		ball1 = null;
		ball2 = null;
		ball3 = null;
	}
}
