/*
 * Draws a filled bar over the text from (x, y) to (preLength, height) in the set color and
 * rotation, and animates it. Each frame moves preLength one pixel toward length and schedules
 * another frame until the two match. drawTimes counts frames while they differ and resets to 0
 * when they meet.
 */
package com.braratro.systemui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syritia.xstahn.pinball.EngineActivity;

import game.GameUtils;
import game.screen.GameTables;

public class MyhmpView extends TextView {
	private int x  = 1;
	private int y = 2;
	/**
	 * Scaled from 20 by screen size: screenHeight 720 and GameTables.screenWidth 480 give 30.
	 */
	private int height = ( 20*EngineActivity.screenHeight)/GameTables.screenWidth;
    private int length =20;
	private int preLength=length;
	private int rotate=0;
	private int color = Color.RED;
	public static int HPLENG = 102;
	private Bitmap hpmp=null;
      int drawTimes;
	public MyhmpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyhmpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyhmpView(Context context) {
		super(context);
	}




	public void loadBgImg(String imageFile) {
		// Loads the bitmap only if none is loaded yet.
		if (hpmp == null)
			hpmp= GameUtils
					.loadBitmap(imageFile);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		canvas.save();
		canvas.rotate(rotate);
		getPaint().setColor(color);
		canvas.drawRect(x, y, preLength, height, getPaint());
		if(preLength!=length){
			drawTimes+=1;
		}
		canvas.restore();
		// From preLength 20 toward length 25, the bar is drawn with right edge 20, 21, 22, 23, 24
		// and 25, and the last frame schedules nothing.
		if(preLength<length){
			postInvalidate();
			preLength+=1;
		}else if(preLength>length){
			postInvalidate();
			preLength-=1;
		}else{
			drawTimes=0;
		}
	}
	
	public void setColor(int c) {
		color = c;
	}
	
	public void setDrawLeng(int l) {
		length = l;
	}
	
	/**
	 * The value is the bar's bottom coordinate in drawRect, not a thickness measured from y.
	 */
	public void setDrawWidth(int w) {
		height = w;
	}
	
	public void setPreLeng(int pl){
		preLength = pl;
	}
	
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	
	public void setX(int x1) {
		x = x1;
	}
	
	public void setY(int y1) {
		y = y1;
	}

}
