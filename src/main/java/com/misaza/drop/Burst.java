/*
 * Spawns up to eight sparks at random offsets around an origin, then updates and draws them each
 * frame until all have ended. State is 0 while sparks are created, 1 while any spark is alive, and
 * 2 once every slot is empty. All sparks share the burst's Line and move towards it.
 */
package com.misaza.drop;

import com.misaza.util.GameUtils;
import com.misaza.util.Line;
import com.braratro.graphics.Graphics;

public final class Burst
{	
	/**
	 * Fixed at eight slots; a null slot is either a spark that was never made or one that has
	 * finished.
	 */
	private Spark[] sparks;
	private static int maxAlpha = 255;
	private float originX = 0;
	private float originY = 0;
	private float velocityX;
	private float velocityY;
	private float spreadRange = 0;
	private float spreadLimit = -1;
	private int state = -1;
	Line path = null;
	
	
	
	Burst(final float originX, final float originY, final float spreadRange, Line path) {
		this.originX = originX;
		this.originY = originY;
		this.spreadRange = spreadRange;
		this.sparks = new Spark[8];
		this.spreadLimit = BallManager.yanWidth / 2;
		this.path = path;
		setState(0);
	}

	
	private void setState(final int state) {
		this.state = state;
		
		
		switch(state) {
		case 0:
			// Create the sparks around the origin.
			for (int i = 0; i < this.sparks.length; ++i) {
				// If spreadRange minus spreadLimit truncates below zero, randomInRange returns
				// -100, so the loop stops at the first slot and no spark is made. Any range over
				// 50 also stops the loop, leaving that slot and later ones null.
				float range = GameUtils.randomInRange(0, (int) (this.spreadRange - this.spreadLimit));
				if(Math.abs(range) > 50){
					break;
				}else{
					final double angleRand = Math.random() * Math.PI * 2;
					// Polar offset from the origin: a range of 20 at angle π/2 gives (0, 20).
					float tempX = (float) ((range) * Math.cos(angleRand));
					float tempY = (float) ((range) * Math.sin(angleRand));

					this.sparks[i] = new Spark(originX + tempX,originY + tempY, velocityX, velocityY, spreadRange, path);
				}
			}
			// The state becomes 1 even when no spark was made, so update ends an empty burst.
			setState(1);
			break;
		}
	}
	
	
	public final static int getMaxAlpha() {
		return maxAlpha;
	}

	
	public final void update() {
		
		
		switch(this.state)
		{
		case 1:
			int deactivatedCount = 0;
			for (int i = 0; i < this.sparks.length; i++) {
				if (this.sparks[i] != null) {
					this.sparks[i].update();
					
					// A spark nulled here is not counted until the next update, so the burst
					// reaches state 2 one call after its last spark ends.
					if (this.sparks[i].getState() == 2) {
						// A spark has de-activated.
						this.sparks[i] = null;
					}
				}
				else {
					// Number of dead / null sparks.
					deactivatedCount++;
				}
			}
			
			if (deactivatedCount == this.sparks.length) {
				// All sparks have de-activated
				setState(2);
			}
			break;
		}
	}

	
	public final void draw(final Graphics graphics) {
		for (int i = this.sparks.length - 1; i >= 0; i --) {
			if (this.sparks[i] != null) {
				this.sparks[i].draw(graphics);
			}
		}
	}

	
	public final int getState() {
		return this.state;
	}
	public final float getOriginX() {
		return this.originX;
	}
	public final float getOriginY() {
		return this.originY;
	}
}
