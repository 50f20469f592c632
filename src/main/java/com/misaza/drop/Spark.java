/*
 * Draws one fading, animated spark that creeps towards a Line. Each update lowers alpha by 30 and
 * moves the point one unit towards its perpendicular foot on the line. The spark ends in state 2
 * when alpha reaches zero or when it reaches the line.
 */
package com.misaza.drop;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.misaza.util.GameUtils;
import com.misaza.util.Line;
import com.misaza.util.Point;
import com.braratro.graphics.Graphics;

public final class Spark {

	private int state = -1;
	
	Point position = new Point();
	private float radius = 0;
	private float endX = 0;
	private float endY = 0;
	private float scaleFactor = 0;
	private int frame = -1;
	Line line = null;
	private float scale = 1;
	private int alpha = -1;
	private Paint paint = new Paint();
	private int frameDelay = 2;
	private Canvas canvas = new Canvas();
	
	public Spark(final float posX, final float posY, final float endX, final float endY, final float scaleFactor, Line line) {
		position.posX = posX;
		position.posY = posY;
		this.endX = endX;
		this.endY = endY;
		this.scaleFactor = scaleFactor;
		radius = BallManager.yanWidth / 2;
		this.line = line;
		setState(0);
	}
	
	private void setState(final int state) {
		 this.state = state;
		
		 switch(this.state) {
		 case 0:
			 if(this.alpha == -1) {
				 this.alpha = Burst.getMaxAlpha();
			 }
			 this.paint.setAlpha(this.alpha);
			 this.frame = 0;
			 switch(this.frame) {
			 case 0:
				 scale = 1;
				 break;
			 }
			 setState(1);
			 break;
		 }
	}
	 
	public final void update() {
		 switch (this.state) {
		 case 1:
			// From 255 the alpha falls to 225, 195 … 15, so the ninth update clamps it to 0 and
			// ends the spark.
			this.alpha -= 30;
			if (this.alpha <= 0) {
				this.alpha = 0;
				setState(2);
			}
			else {
				this.paint.setAlpha(this.alpha);
			}
			//move the spark to the line 
			if (GameUtils.reachesLine(position, line, scale)) {
				setState(2);
			}
			break;
		}
	}

	public final void draw(final Graphics graphics) {
		if (Float.isNaN(this.position.posX)) {
			setState(2);
		}
		else {
			// The post-decrement with a reset to 2 advances the frame on every third draw,
			// stopping at index 4, so the bitmap array needs five entries.
			if (this.frameDelay-- == 0) {
				this.frameDelay = 2;
				if (this.frame < 4) {
					this.frame++;
				}
			}
			// The previous paint is restored so this spark's alpha does not fade what is drawn
			// later.
			final Paint prevPaint = graphics.getPaint();
			graphics.setPaint(this.paint);
			graphics.drawImage(BallManager.getYanBitmaps()[frame], (int) this.position.posX, (int) this.position.posY, 3);
			graphics.setPaint(prevPaint);
		}
	}
	
	public final int getState() {
		return this.state;
	}
}
