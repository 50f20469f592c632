package com.store.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritia.xstahn.pinball.GalleryAttrs;
import com.syritia.xstahn.pinball.GameData;
import com.syritia.xstahn.pinball.R;

/**
 * 功能:
 * 	TouchListener
 * 	
 *
 */
final class BigLevelAdapter extends BaseAdapter implements View.OnTouchListener
{
	final BigLevelScreen screen;
	private Context context = null;
	int backgroundResId;

	BigLevelAdapter(BigLevelScreen bigLevelScreen, Context context)
	{
		super();
		screen = bigLevelScreen;
		this.context = context;
		// Reads the gallery item background from the style. It falls back to 0 when unset. The
		// TypedArray is recycled and must not be read after that.
		TypedArray typedArray = this.context.obtainStyledAttributes(GalleryAttrs.galleryItemBackground);
		backgroundResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
	}

	/**
	 * 功能:	Count of items
	 */
	public final int getCount()
	{	return screen.indicatorIds.length;	}

	/**
	 * 功能:	item of object
	 */
	public final Object getItem(int position)
	{	return null;	}

	
	/**
	 * 功能:	itemp of id
	 */
	public final long getItemId(int position)
	{	return screen.indicatorIds.length;}
	
	/**
	 * 功能:	Get a View(It may either create a new view or ruses an old converted view)
	 */
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Name, image, completeness and lock state are filled only when a view is inflated. A
		// convertView passed in is returned as it was.
		if (convertView == null)
		{
			//设置当前项的布局
			convertView = LayoutInflater.from(screen.context).inflate(R.layout.fb_big_level_gallery, null);
			//设置关卡的名字，
			((TextView) convertView.findViewById(R.id.biglevel_tv_levelName)).setText(BigLevelScreen.levelNames[position]);
			//设置关卡的图片
			convertView.findViewById(R.id.bigLevel_iv_in).setBackgroundResource(screen.islandBackgrounds[position]);
			//设定岛的完成度
			((TextView) convertView.findViewById(R.id.biglevel_tv_completeness)).setText(String.valueOf(GameData.getStageBonus(position)) + "%");
	
			// Positions up to GameData.currentStage are unlocked: the lock and the locked overlay are
			// hidden. Later positions show both.
			if (position <= GameData.currentStage) // 已解锁的关卡
			{
				convertView.findViewById(R.id.biglevel_iv_lock).setVisibility(View.GONE);
				convertView.findViewById(R.id.bigLevel_iv_selectLocked).setVisibility(View.INVISIBLE);
			}
			else
			{	convertView.findViewById(R.id.biglevel_iv_lock).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bigLevel_iv_selectLocked).setVisibility(View.VISIBLE);
			}
		}
		// Set on every call, so reused views keep this listener.
		convertView.setOnTouchListener(this);

		return convertView;
	}

	/**
	 * 功能:Called when a touch event is dispatched to a view.
	 * 返回值:boolean:If the listener has consumed the event, false otherwise
	 */
	public final boolean onTouch(View view, MotionEvent motionEvent){
		switch (motionEvent.getAction())
		{
		// Shows the highlight on finger down. BigLevelTouchListener hides it again on finger up.
		case MotionEvent.ACTION_DOWN:
		{
			view.findViewById(R.id.bigLevel_iv_selected).setVisibility(View.VISIBLE);
			break;
		}
		}
		// Returns false so the gallery still receives the gesture.
		return false;
	}

}
