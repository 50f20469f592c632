/*
 * Shows paged help in a ViewFlipper that can be turned with the previous and next buttons or by
 * swiping across the view. onCreate sets the flipper's animations and attaches both button
 * listeners, which reach the package-private flipper field. The touch handler records the x
 * position on finger down and compares it with the x position on finger up.
 */
package com.store.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.ui.base.AbstractView;
import com.syritia.xstahn.pinball.R;

/**
 * 页面帮助的页面背景的切换
 */
public final class HelpScreen extends AbstractView implements View.OnTouchListener 
{
	/**
	 * Package-private so HelpPrevListener and HelpNextListener can page it; it is null before
	 * onCreate and after onRelease.
	 */
	ViewFlipper flipper = null;
	private float touchStartX = 0;

	public HelpScreen(Context context)
	{
		super(context);
	}

	/**
	 * 页面第一次显示的时候执行的
	 */
	public final void onCreate()
	{
		view = LayoutInflater.from(context).inflate(R.layout.fb_help, null);
		view.setOnTouchListener(this);

		flipper = view.findViewById(R.id.mainViewFlipper1);
		flipper.setInAnimation(context, R.anim.help_in);
		flipper.setOutAnimation(context, R.anim.help_out);
		
		view.findViewById(R.id.help_bt_pre).setOnClickListener(new HelpPrevListener(this));
		view.findViewById(R.id.help_bt_next).setOnClickListener(new HelpNextListener(this));
	}

	public final void onShow()
	{
	}

	public final void onLeave()
	{
		defaultStyle = 0;
		super.onLeave();
	}

	public final void onRelease()
	{
		flipper = null;
		view = null;
		context = null;
	}

	public final void afterShow()
	{
	}
	
	/**
	 * Called when a touch event is dispatched to a view.
	 * This allows listeners to get a chance to respond before the target view.
	 * @return If the listener has consumed the event, return true; false otherwise.
	 */
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				touchStartX = event.getX();
				Log.e("GameHelpForm:ACTION_DOWN", new StringBuilder(String.valueOf(touchStartX)).toString());
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				Log.e("GameHelpForm:ACTION_MOVE", new StringBuilder(String.valueOf(event.getX())).toString());
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				Log.e("GameHelpForm:ACTION_UP", new StringBuilder(String.valueOf(event.getX())).toString());
				// A drag of more than 50 pixels to the right shows the next page, and more than 50
				// to the left shows the previous one. For example, down at 100 and up at 180 gives
				// 80, so the next page. Shorter drags do nothing.
				if ((event.getX() - touchStartX) > 50)
				{
					flipper.showNext();
					break;
				}
				if ((event.getX() - touchStartX) < -50)
				{
					flipper.showPrevious();
				}
				break;
			}
		}
		return false;
	}
	
}
