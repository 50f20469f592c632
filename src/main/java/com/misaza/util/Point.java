/*
 * A mutable float point whose equals accepts a gap under 0.1 on each axis, so (1.05, 2.0) equals
 * (1.0, 2.0).
 */
package com.misaza.util;

public final class Point
{
	
	/**
	 * These fields are public and mutable, and moveTowards changes them in place.
	 */
	public float posX = 0;
	public float posY = 0;
	
	public Point() {
		
	}
	
	public Point(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
	
	public final void set(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
    @Override
    public final boolean equals(final Object obj) {
      // Check for being the same type 
      if (obj instanceof Point) {
          Point other = (Point) obj;
          // Check for equal x & y. 
          return ((Math.abs(other.posX - this.posX)) < 0.1 
        		  && (Math.abs(other.posY - this.posY) < 0.1));
      }
      return false;
    }
}
