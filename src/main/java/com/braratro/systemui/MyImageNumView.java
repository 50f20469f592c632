/*
 * Draws an animated counter over an image view. Each frame draws Num, left-padded to NumCount
 * digits, from the digit strip NumImage, then steps Num toward MaxNum, where it stops. Nothing is
 * drawn until a strip is set and Isrefurbish has turned isrefresh on, and a further frame is
 * requested only while refurbish is on. For gold or crystal counters, a sound plays once after
 * each setPlayMusic(true).
 */
package com.braratro.systemui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braratro.graphics.Graphics;
import com.syritia.xstahn.pinball.EngineActivity;

import game.GameUtils;
import game.screen.GameTables;

public class MyImageNumView extends ImageView {

	private Bitmap NumImage=null;
	private boolean IsPlay =false; //play sound
	private boolean IsCrystal=false; 
	private boolean IsGold=false;
	private int Num=0;
	private int MaxNum=0;
	private int NumCount=2;
	private int x=0;
	private int y=0;
	private boolean refurbish=false;
	private boolean isrefresh=false;
	private Graphics numberPaint=new Graphics();
	
	public MyImageNumView(Context context) {
		super(context);
	}

	public MyImageNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void Isrefurbish(boolean bl,boolean bb){
		refurbish=bl;
		isrefresh=bb;
	}
	
	public boolean is_TopNum(){
		// True once the count has reached its target, that is, when the animation has ended.
		if(Num>= MaxNum){
		return true; 
	     }
		return false;
	}
	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		if(NumImage!=null && isrefresh){
		numberPaint.setCanvas(canvas, new Paint());
		canvas.save();
		// Each ratio keeps three decimals through integer math: 1280*1000/800 = 1600 gives 1.6.
		canvas.scale(EngineActivity.screenWidth*1000/GameTables.screenHeight/1000.0f, EngineActivity.screenHeight*1000/GameTables.screenWidth/1000.0f);
		// Half the width of NumCount glyphs, taking one glyph as a tenth of the strip: a strip 200
		// wide with 3 digits gives 20*3/2 = 30.
		int substituteWidth=(NumImage.getWidth()/10*NumCount)>> 1;
		int drawNumx =(getWidth()>> 1)-(substituteWidth *EngineActivity.screenWidth/GameTables.screenHeight);   		
		int drawNumy =(getHeight()>> 1)-(NumImage.getHeight()>> 1)*EngineActivity.screenHeight/GameTables.screenWidth; 

		numberPaint.setColor(-1);	
		
		// Num grows after it is drawn, by 11 for gold and 1 otherwise, and a step can overshoot;
		// the next frame clamps it. So gold from 0 toward 25 draws 0, 11, 22, 25.
		if(MaxNum<=Num){
			Num=MaxNum;
			String numberStr= com.misaza.util.GameUtils.padLeft(String.valueOf(MaxNum),NumCount);
			GameUtils.drawDigits(numberPaint, NumImage, numberStr, drawNumx, drawNumy);	
			
		}else{
		String numberStr=com.misaza.util.GameUtils.padLeft( String.valueOf(Num),NumCount);
		GameUtils.drawDigits(numberPaint, NumImage, numberStr, drawNumx, drawNumy);		
			
		if(IsGold)	{
			Num=Num+11;
			}
		else{
			Num=Num+1;
		    }
		}
		
		// IsPlay is cleared after playing, so one setPlayMusic(true) yields one sound.
		if (IsPlay ) {
			if (IsGold  || IsCrystal) {
				EngineActivity.soundPlayer.play(18);
				IsPlay=false;
		    }
		}
		canvas.restore();
		if(refurbish )
			invalidate();
	    }
	
	}

	public void setCtrolFlag(boolean bl,boolean tf){
		IsGold=bl;
		IsCrystal=tf;
	}
	public void setMaxNum(int maxn){
		MaxNum=maxn;
	}
	
	public void setNum(int n,int nc){
		Num=n;
		NumCount=nc;
	}
	public void setNumImage(Bitmap mImage){
		this.NumImage=mImage;
	}
	
	public void setPlayMusic(boolean b){
		IsPlay=b;
	}

	public void setXY(int px,int py){
		x=px;
		y=py;
	}
}
