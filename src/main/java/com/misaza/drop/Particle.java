/*
 * Draws one burst sprite that fades in and homes on a target point. The constructor's phase 0
 * picks a random head image and a starting step size, then chains straight into phase 1, where
 * update moves the sprite and raises its alpha until it is close enough to end in phase 2.
 */
package com.misaza.drop;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.braratro.graphics.Graphics;
import com.misaza.util.GameUtils;

/**
 * Particle that flies toward its target
 * 
 * 
 */
public final class Particle{
	/**
	 * 0 for setup
	 * 1 for moving toward the target
	 * 2 for dead
	 */
	private int phase = -1;
	private float x = 0.0f;
	private float y = 0.0f;
	private float targetX = 0.0f;
	private float targetY = 0.0f;
	private float radius = 0.0f;
	private int shape = -1;
	private float scale = -1.0f;
	private int alpha = -1;
	
	private Paint paint = new Paint();
	private Canvas canvas = new Canvas();
	
	public Particle(float x, float y, float targetX, float targetY, float radius){
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.radius = radius;
		
		enterPhase(0);
	}
	
	private void enterPhase(int newPhase){
		phase = newPhase;
		
		switch(phase){
		case 0:
			
			// The first setup takes the burst's start alpha of 10; update then adds 20 per tick.
			if(alpha == -1){
				alpha = ParticleBurst.getStartAlpha();
			}
			paint.setAlpha(alpha);
			
			// Each shape index 0..6 maps to a starting step 0.2 larger than the last, from 0.8 up
			// to 2.0.
			shape = GameUtils.randomInRange(0, BallManager.getHeads().length);
			switch (shape) {
				case 0:
					scale=0.8f;
					break;
				case 1:
					scale=1.0f;
					break;
				case 2:
					scale=1.2f;
					break;
				case 3:
					scale=1.4f;
					break;
				case 4:
					scale=1.6f;
					break;
				case 5:
					scale=1.8f;
					break;
				case 6:
					scale=2.0f;
					break;

			}

			enterPhase(1);
			break;
		case 2:
			break;
		}
	}
	
	public void update(){
		switch(phase){
		case 0:
			break;
		case 1:
			alpha+=20;
			// Alpha runs 10, 30, … 250 and then passes 255, so from then on the paint keeps its
			// last value of 250.
			if (alpha<=255) {
				paint.setAlpha(alpha);
			}

			// The particle ends when either axis is within 4 pixels; this also keeps the division
			// below away from targetX == x.
			if (Math.abs(x - targetX) < 4 || Math.abs(y - targetY) < 4) {
				enterPhase(2);
				break;
			} else {
				// Using the absolute slope keeps theta in 0..π/2, and the comparisons below choose
				// the sign on each axis.
				double theta = Math.atan(Math.abs((targetY - y)
						/ (targetX - x)));
				
				// The step grows by gravity every tick; for example, a start of 1.0 goes 1.2, 1.4,
				// and so on.
				scale += ParticleBurst.getGravity();
				
				float changeX = (float) (scale * Math
						.cos(theta));
				float changeY = (float) (scale * Math
						.sin(theta));
				
				// When one step would pass the target on both axes, the particle snaps onto it,
				// and the next update ends it because the distance is 0.
				if (changeX > Math.abs(x - targetX)
						&& changeY > Math.abs(y - targetY)) {
					x = targetX;
					y = targetY;
					break;
				}
				
				if (x > targetX) {
					x -= changeX;
				} else {
					x += changeX;
				}
				
				if (y > targetY) {
					y -= changeY;
				} else {
					y += changeY;
				}
			}
			break;
		}
	}
	
	public void draw(Graphics g){
		// The burst's paint, with its alpha, is swapped in only for this image, and the caller's
		// paint is put back afterwards.
		Paint p=g.getPaint();
		g.setPaint(paint);
		g.drawImage(BallManager.getHeads()[shape], (int)x, (int)y, 0);
		g.setPaint(p);
	}
	
	public int getPhase(){
		return phase;
	}
}
