/*
 * Fills a red gradient triangle from a start point to an end point on each draw. finish marks the
 * trail done by setting state 6, and getState reports -1 until then.
 */
package com.misaza.drop;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.braratro.graphics.Graphics;

import java.util.HashMap;
import java.util.Map;

public final class SwipeTrail {

	static private Map cache = new HashMap();
	
	private int state = -1;
	
	private Shader gradient;
	private int startX		= -1;
	private int startY 		= -1;
	private int endX 		= -1;
	private int endY 		= -1;
	private int age			= 0;
	private Bitmap bitmap	= null;
	private Matrix matrix	= new Matrix();
	private Paint paint 	= new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private int segmentLength 	= 50; 
	private int segmentCount  	= 50;
	private int stepSize 		= 5;
	private Path path 			= new Path();
	private Paint edgePaint 	= null;
	int alpha					= -1;
	
	public SwipeTrail() {
		
	}
	
	public SwipeTrail(int startXArg, int startYArg){
		// The end point defaults to (440, 780).
		setBounds(startXArg, startYArg, 440, 780);
	}
	
	public final void finish() {
        state = 6;
	}
	
	
	public final void setBounds(int x, int y, int endXArg, int endYArg){
		startX = x;
		startY = y;
		endX = endXArg;
		endY = endYArg;
	}
	public final void draw(final Graphics graphics) {
		
		// The edge paint is built once, on the first draw.
		if(edgePaint == null){
			edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			final int color = 0xffff0000;
			edgePaint.setColor(color); 
			edgePaint.setStyle(Paint.Style.FILL);
			alpha = 255;
		}
		
		
		gradient = new LinearGradient(startX, startY, endX, endY, new int[] { 0x99880000,-65536}, null, Shader.TileMode.MIRROR);
		edgePaint.setShader(gradient);
		
		// The path and gradient are rebuilt on every draw so new bounds take effect. With fill
		// style the three points form a triangle: start (0, 0) and end (440, 780) give corners (0,
		// 0), (380, 780) and (440, 780).
		path = new Path(); 
		path.moveTo(startX,startY);
		path.lineTo(endX-60,endY);
	 	path.lineTo(endX, endY);
	 	
		graphics.getCanvas().drawPath(path, edgePaint);
		
	}

	
	public final int getState() {
		return this.state;
	}

}
