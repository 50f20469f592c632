/*
 * A particle that moves by a fixed per-frame step, copied from SnowField's wind when it is built.
 * It stays undrawn in state 0 until it lies strictly inside the screen (x below screenHeight, y
 * below screenWidth). It is drawn in state 1 until it leaves, then reaches state 2, where
 * SnowField removes it.
 */
package snow;

import android.graphics.Bitmap;

import com.braratro.graphics.Graphics;
import com.misaza.util.GameUtils;

import game.screen.GameTables;

/**
 * a wind-blown particle
 */
public final class Snowflake {

	public static final int STATE_STATIC = 0;

	public static final int STATE_MOVING = 1;

	public static final int STATE_DONE = 2;

	private int state = STATE_STATIC;


	/**
	 * position
	 */
	private int x = 0, y = 0;

	private float vx = 0.0f, vy = 0.0f;

	private Bitmap image = null;

	private float sizeMin = 0.1f;

	private float spreadMin = -0.6f;
	private float spreadMax = 0.6f;

	private float drift = 0.0f;
	private float spread = spreadMin;



	public Snowflake(int x, int y) {
		this();

		this.x = x;
		this.y = y;
	}

	public Snowflake() {
		setState(STATE_STATIC);
	}

	private void setState(int newState) {
		this.state = newState;


		switch ( this.state ) {
		case STATE_STATIC:
			if (SnowField.snowImages != null) {
				int imageIndex = GameUtils.randomInRange(0, SnowField.snowImages[0].length );
				this.image = SnowField.snowImages[SnowField.spawnPhase][imageIndex];

				// Images with a lower index get smaller steps: with dx 15, image 0 moves 9 per
				// frame and image 3 moves 13.5.
				switch (imageIndex) {
				case 0:
					this.vx = SnowField.dx * 0.6f;
					this.vy = SnowField.dy * 0.6f;
					break;
				case 1:
					this.vx = SnowField.dx * 0.7f;
					this.vy = SnowField.dy * 0.7f;
					break;
				case 2:
					this.vx = SnowField.dx * 0.8f;
					this.vy = SnowField.dy * 0.8f;
					break;
				case 3:
					this.vx = SnowField.dx * 0.9f;
					this.vy = SnowField.dy * 0.9f;
					break;
				}
			}

			break;
		case STATE_MOVING:

			break;
		case STATE_DONE:
			break;
		default :
			break;
		}
	}

	public final int getState() {
		return this.state;
	}

	public void update() {
		switch ( this.state ) {
		case STATE_STATIC:
			// Compound assignment to an int truncates after each step, so the fraction is lost
			// every frame: from x 0 with vx 7.2 the positions go 7, 14, 21.
			this.x += this.vx;
			this.y += this.vy;


			// once inside the screen it is ready to be rendered into the scene
			if (this.x > 0 && this.x < GameTables.screenHeight && this.y > 0 && this.y < GameTables.screenWidth) {
				setState(STATE_MOVING);
			}

			break;
		case STATE_MOVING:
			this.x += this.vx;
			this.y += this.vy;

			// left the screen, discard
			if (this.x < 0 || this.x > GameTables.screenHeight 
					|| this.y < 0 || this.y > GameTables.screenWidth) {
				setState(STATE_DONE);
			}
			break;
		default :
			break;
		}
	}

	public void draw(Graphics g) {

		switch ( this.state ) {
		case STATE_STATIC:
			break;
		case STATE_MOVING:
			g.drawImage(this.image, this.x, this.y, 0);
			break;
		}
	}

}
