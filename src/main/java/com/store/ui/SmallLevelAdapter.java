/*
 * Supplies the grid cells of the small-level screen for the island in
 * BigLevelScreen.selectedLevel. Each cell shows its stage number from digit images, an icon lit or
 * grey by GameData progress, and up to three balls from the stage's stored value. Cells are
 * recycled through a SmallLevelViewHolder kept in each view's tag.
 */
package com.store.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syritia.xstahn.pinball.GalleryAttrs;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

final class SmallLevelAdapter extends BaseAdapter
{
	final SmallLevelScreen screen;
	private Context context = null;
	/**
	 * Indexed by digit 0 to 9.
	 */
	private int[] numberImageIds = new int[]
	{
		R.drawable.fb_small_level_no0,
		R.drawable.fb_small_level_no1,
		R.drawable.fb_small_level_no2,
		R.drawable.fb_small_level_no3,
		R.drawable.fb_small_level_no4,
		R.drawable.fb_small_level_no5,
		R.drawable.fb_small_level_no6,
		R.drawable.fb_small_level_no7,
		R.drawable.fb_small_level_no8,
		R.drawable.fb_small_level_no9
	}; // 数字的图像

	
	
	SmallLevelAdapter(SmallLevelScreen smallLevelScreen, Context context)
	{
		super();
		this.screen = smallLevelScreen;
		this.context = context;
		TypedArray typedArray = this.context.obtainStyledAttributes(GalleryAttrs.galleryItemBackground);
		backgroundResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
	}

	int backgroundResId;

	public final int getCount()
	{
		// One cell per stage of the selected island, as counted in GameData.stageSizes.
		return GameData.stageSizes[BigLevelScreen.selectedLevel];
	}

	public final Object getItem(int i)
	{
		return null;
	}

	public final long getItemId(int i)
	{
		return 0L;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		SmallLevelViewHolder viewHolder = null;
		if (convertView == null)
		{
			// 加载布局文件
			convertView = LayoutInflater.from(screen.context).inflate(R.layout.fb_small_level_gridview, null);
			viewHolder = new SmallLevelViewHolder(screen);
			
			viewHolder.iconTop = convertView.findViewById(R.id.smallLevel_iv_icon_top);//显在图标上面的
			viewHolder.noLeft = convertView.findViewById(R.id.smallLevel_iv_no_left);
			viewHolder.noRight = convertView.findViewById(R.id.smallLevel_iv_no_right);
			
			viewHolder.ball1 = convertView.findViewById(R.id.smallLevel_iv_icon_ball1);
			viewHolder.ball2 = convertView.findViewById(R.id.smallLevel_iv_icon_ball2);
			viewHolder.ball3 = convertView.findViewById(R.id.smallLevel_iv_icon_ball3);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (SmallLevelViewHolder) convertView.getTag();
		}
	
		// Positions 0 to 8 are stages 1 to 9, so only the right digit slot is shown.
		if (position < 9) // for stage 1-9
		{
			viewHolder.noRight.setImageResource(numberImageIds[position + 1]);
			viewHolder.noRight.setVisibility(View.VISIBLE);
			viewHolder.noLeft.setVisibility(View.GONE);
		}
		else
		{
			// From position 9 on, the left slot is also shown with its image from the layout, and
			// the right slot shows the ones digit. Position 9 uses numberImageIds[0] for stage 10,
			// and position 14 uses index 5 for stage 15.
			viewHolder.noRight.setImageResource(numberImageIds[position - 10 + 1]);
			viewHolder.noRight.setVisibility(View.VISIBLE);
			viewHolder.noLeft.setVisibility(View.VISIBLE);
		}
		
		//关卡的点亮
		if (BigLevelScreen.selectedLevel < GameData.currentStage) // Previous stage
		{
			viewHolder.iconTop.setBackgroundResource(R.drawable.fb_small_level_icon_top);
		}
		else if (BigLevelScreen.selectedLevel == GameData.currentStage)
		{
			// if not complete this stage
			if (position <= GameData.stageProgress)
			{
				viewHolder.iconTop.setBackgroundResource(R.drawable.fb_small_level_icon_top);
				if (position < 9)
				{
					viewHolder.noRight.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.noLeft.setVisibility(View.VISIBLE);
					viewHolder.noRight.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				viewHolder.iconTop.setBackgroundResource(R.drawable.fb_small_level_icon_top_gray);
				viewHolder.noLeft.setVisibility(View.INVISIBLE);
				viewHolder.noRight.setVisibility(View.INVISIBLE);
			}
		}
		
		int offset = GameData.getStageOffset(BigLevelScreen.selectedLevel, position);
		switch (GameData.stageData[offset])
		{
			// Cases fall through: a value of 3 shows all three balls, 2 shows balls 1 and 2, and 1
			// shows ball 1.
			case 3:
				viewHolder.ball3.setVisibility(View.VISIBLE);
			case 2:
				viewHolder.ball2.setVisibility(View.VISIBLE);
			case 1:
				viewHolder.ball1.setVisibility(View.VISIBLE);
		}
		
		// Hides the rest by falling through on the value plus one. A stored 2 gives case 3, which
		// hides only ball 3. A stored 0 gives case 1, which hides all three.
		switch ((GameData.stageData[offset]) + 1)
		{
			case 0:
			case 1:
				viewHolder.ball1.setVisibility(View.INVISIBLE);
			case 2:
				viewHolder.ball2.setVisibility(View.INVISIBLE);
			case 3:
				viewHolder.ball3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
