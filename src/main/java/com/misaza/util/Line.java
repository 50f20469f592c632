package com.misaza.util;

import android.util.Log;

/**
 * Stores y = slope·x + intercept, so a vertical line cannot be held.
 */
public final class Line
{
	float slope = 0;
	float intercept = 0;
	
	
	public Line(Point point, float tilt) {
		this.slope = tilt;
		this.intercept = point.posY - point.posX * tilt;
	}

	/**
	* Finds the foot of the line relative to a point.
	* 
	* @param line
	* @param point
	* @return The foot of the line. 
	*/
	public static Point perpendicularFoot(final Line line, final Point point) {
		float x = 0;
		float y = 0;
		
		// The perpendicular of a horizontal line is vertical, which a Line cannot hold, so the foot
		// lies straight above or below the point.
		if (line.slope == 0)
			return new Point(point.posX, line.intercept);
		float ret = -1 / line.slope;
		if(ret == 0)
			Log.e("斜率", ret+"");
		
		Line vert = new Line(point, ret);
		// These are the x and y where the two lines cross. Equal slopes divide by zero.
		x = (vert.intercept - line.intercept) / (line.slope - vert.slope);
		y = (line.slope * vert.intercept - vert.slope * line.intercept) / (line.slope - vert.slope);
		
		return new Point(x, y);
	}
	 
	/**
	* Finds the value of the line at x.
	* 
	* @param x
	* @return The value of the line at x. 
	*/
	public final float valueAt(float x) {
		return slope * x + intercept;
	}

}
