/*
 * Runs a wind-blown snow effect as a state machine: 0 is idle, 1 spawns and moves flakes, and 2
 * moves the remaining flakes until a frame limit, then clears them. updateWind turns a wind angle
 * into shared statics: the per-frame step dx, dy that each new Snowflake copies, and an entry
 * region from which update picks spawn points. That region is either a screen edge or a box along
 * windLine. loadImages must run before any flake is built, since flakes take their bitmaps from
 * snowImages.
 */
package snow;

import android.graphics.Bitmap;

import com.braratro.graphics.Graphics;
import com.misaza.util.GameUtils;
import com.misaza.util.Line;
import com.misaza.util.Point;

import game.CGame;
import game.EnemyWaveSpawner;
import game.behavior.Actor;
import game.behavior.Flyer;
import game.screen.GameTables;

import java.util.ArrayList;

public final class SnowField {

	
	private int state = 0;
	public int previousState = 0;
	
	
	public static final Bitmap[][] snowImages = new Bitmap[2][4];
	
	
	public static float windSpeed = 15.0f;
	
	public static float dx = 0;
	public static float dy = 0;
	
	public static double prevAngle = 0;
	public static double angle = 0;
	public static double heading = 0;

	static Line windLine = null;

	private ArrayList particles = new ArrayList();

	static float minX = -1;
	static float maxX = -1;
	static float minY = -1;
	static float maxY = -1;
	
	
	public static int spawnDelay = -1;
	public static int spawnPhase = 0;
	public static int frameCount = 0;
	public static final int frameLimit = GameUtils.framesToMs(8);
	
	
	public SnowField() {
		
	}
	
	
	public final void setState(int newState) {
		this.previousState = this.state;
		this.state = newState;
	}
	
	
	public static void loadImages() {
		snowImages[0][0] = GameUtils.loadAssetBitmap("tail/snowflake1.png");
		snowImages[0][1] = GameUtils.loadAssetBitmap("tail/snowflake2.png");
		snowImages[0][2] = GameUtils.loadAssetBitmap("tail/snowflake3.png");
		snowImages[0][3] = GameUtils.loadAssetBitmap("tail/snowflake4.png");
		
		snowImages[1][0] = GameUtils.loadAssetBitmap("tail/snowPotion1.png");
		snowImages[1][1] = GameUtils.loadAssetBitmap("tail/snowPotion2.png");
		snowImages[1][2] = GameUtils.loadAssetBitmap("tail/snowPotion3.png");
		snowImages[1][3] = GameUtils.loadAssetBitmap("tail/snowPotion4.png");
	}
	
	
	public static void prepare() {
	}
	
	
	public final void update() {
		switch (this.state) {
		case 0:
			break;
		case 1:
			// spawnDelay is decremented only while spawnPhase is 1, and it is tested before the
			// decrement: with spawnDelay 2 this fires on the third frame and leaves it at -1.
			// Resetting spawnPhase to 0 makes later flakes use image row 0.
			if (SnowField.spawnPhase == 1 && SnowField.spawnDelay-- <= 0) {
				
				SnowField.spawnPhase = 0;
				if (CGame.flyerMode) {
					EnemyWaveSpawner.flyerSpeed = 1024;
					
					for (Actor actor : CGame.actorPool) {
						if (actor instanceof Flyer && !actor.hasFlag(-2147483520) && actor.hasFlag(-2147483640)) {
							actor.velY = EnemyWaveSpawner.flyerSpeed;
						}
					}
					
					// setState(1) while already in state 1 records previousState 1 and keeps
					// spawning; any other earlier state sends the field to state 2.
					if (previousState == 1) { setState(previousState); } else { setState(2); }
					// updateWind moves angle into prevAngle, so passing the old prevAngle swaps
					// the current and previous wind angles.
					updateWind(SnowField.prevAngle);
				}
				else {
					CGame.playerSpeed = -4;
					CGame.player.velY = (CGame.playerSpeed << 8);
					
					if (previousState == 1) { setState(previousState); } else { setState(2); }
					updateWind(SnowField.prevAngle);
				}
			}
			
			
			// spawn a new flake on the entry edge
			if (GameUtils.rollPercent(80)) {
				Point spawnPt = new Point();
				// A horizontal entry segment (minY equal to maxY) gives a random x on that row,
				// and a vertical one gives a random y on that column. Otherwise x is random within
				// the box and y is read off windLine.
				if (SnowField.minY == SnowField.maxY) {
					spawnPt.posX = GameUtils.randomInRange((int)SnowField.minX, (int)SnowField.maxX);
					spawnPt.posY = SnowField.minY;
				}
				else if (SnowField.minX == SnowField.maxX) {
					spawnPt.posY = GameUtils.randomInRange((int)SnowField.minY, (int)SnowField.maxY);
					spawnPt.posX = SnowField.minX;
				}
				else {
					// spawn on the wind line
					spawnPt.posX = GameUtils.randomInRange((int)SnowField.minX, (int)SnowField.maxX);
					spawnPt.posY = SnowField.windLine.valueAt(spawnPt.posX);
				}
			
				Snowflake flake = new Snowflake((int)spawnPt.posX, (int)spawnPt.posY);
				this.particles.add(flake);
			}
			
			// Iterating backwards keeps remove(i) from shifting flakes not yet visited. A flake
			// that becomes done during update is removed on the next frame.
			for (int i = this.particles.size() -1; i >= 0; --i ) {
				if (((Snowflake)this.particles.get(i)).getState() == Snowflake.STATE_DONE) {
					this.particles.remove(i);
				}
				else {
					((Snowflake)this.particles.get(i)).update();
				}
			}
			
			
			break;
		case 2:
			for (int i = this.particles.size() -1; i >= 0; --i ) {
				if (((Snowflake)this.particles.get(i)).getState() == Snowflake.STATE_DONE) {
					this.particles.remove(i);
				}
				else {
					((Snowflake)this.particles.get(i)).update();
				}
			}
			
			// frameCount is static and is compared before its increment, so from a count of 0,
			// state 2 lasts frameLimit + 2 frames before every flake is dropped and the field goes
			// idle.
			if (SnowField.frameCount++ > SnowField.frameLimit) {
				SnowField.frameCount = 0;

				for (int i = this.particles.size() -1; i >= 0; --i ) {
					this.particles.remove(i);
				}
				
				setState(0);
			}
			
			break;
		}
	}
	
	
	public final void draw(Graphics g) {
		switch (this.state) {
		case 0:
			break;
		case 1:
		case 2:
			for (int i = this.particles.size() -1; i >= 0; --i ) {
				((Snowflake)this.particles.get(i)).draw(g);
			}
			break;
		}
	}

	
	/**
	 * pass in the wind angle (radians)
	 * @param theta
	 */
	public static void updateWind(double theta) {
		SnowField.prevAngle = SnowField.angle;
		SnowField.angle = theta; //radians
		
		SnowField.heading = (theta + Math.PI / 2.0) % (2 * Math.PI);

		// The step is truncated toward zero: at windSpeed 15 and an angle of π/4, both parts are
		// 15 × 0.707 ≈ 10.6, stored as 10.
		SnowField.dx = (int)(SnowField.windSpeed * Math.cos(theta));
		SnowField.dy = (int)(SnowField.windSpeed * Math.sin(theta));
		
		// Angles within 0.1 rad of 0, π/2, π or 3π/2 use a fixed screen edge, with x running up to
		// screenHeight and y up to screenWidth; angle 0 gives the edge x = 0.
		if (Math.abs(SnowField.angle) < 0.1f) { //---->
			//simple left to right vector trajectory
			
			SnowField.minY = 0;
			SnowField.maxY = GameTables.screenWidth;
			
			SnowField.maxX = 0;
			SnowField.minX = 0;
		}
		else if (Math.abs(SnowField.angle - Math.PI / 2.0f) < 0.1f) { //top to bottom vector trajectory
			//simple top to bottom vector trajectory
			
			SnowField.minX = 0;
			SnowField.maxX = GameTables.screenHeight;
			
			SnowField.maxY = 0;
			SnowField.minY = 0;
		}
		else if (Math.abs(SnowField.angle - Math.PI) < 0.1f) { //------<
			//simple right to left vector trajectory
			
			SnowField.minY = 0;
			SnowField.maxY = GameTables.screenWidth;
			
			SnowField.minX = GameTables.screenHeight;
			SnowField.maxX = GameTables.screenHeight;
		}
		else if (Math.abs(SnowField.angle - ((3.0f * Math.PI) / 2.0f) ) < 0.1f) { //below the horizon, bottom to top vector trajectory
			//simple bottom to top vector trajectory
			
			SnowField.minX = 0;
			SnowField.maxX = GameTables.screenHeight;
			
			SnowField.minY = GameTables.screenWidth;
			SnowField.maxY = GameTables.screenWidth;
		}
		else {
			// Any other angle uses a line perpendicular to the wind, anchored at the screen corner
			// the wind blows from: x is screenHeight when dx is negative, and y is screenWidth
			// when dy is negative.
			float m = (float)Math.tan(SnowField.angle);
			
			m = -1.0f / m; //perpendicular slope
			
			//always put the line origin on the correct side of the screen.
			int xOrigin = 0;
			int yOrigin = 0;
			
			xOrigin = (SnowField.dx < 0) ? GameTables.screenHeight : 0;
			yOrigin = (SnowField.dy < 0) ? GameTables.screenWidth : 0;
			
			SnowField.windLine = new Line(new Point(xOrigin, yOrigin), m);

			// Projecting the four screen corners onto the line and boxing the feet gives the span
			// of the line that faces the screen across the wind, which the spawn code samples.
			Point p1 = Line.perpendicularFoot(SnowField.windLine, new Point(0, 0));
			Point p2 = Line.perpendicularFoot(SnowField.windLine, new Point(GameTables.screenHeight, GameTables.screenWidth));
			Point p3 = Line.perpendicularFoot(SnowField.windLine, new Point(GameTables.screenHeight, 0));
			Point p4 = Line.perpendicularFoot(SnowField.windLine, new Point(0, GameTables.screenWidth));
			
			float xMin = Math.min(
					Math.min(p1.posX, p2.posX), 
					Math.min(p3.posX, p4.posX));
			float xMax = Math.max(
					Math.max(p1.posX, p2.posX),
					Math.max(p3.posX, p4.posX));

			float yMin = Math.min(
					Math.min(p1.posY, p2.posY), 
					Math.min(p3.posY, p4.posY));
			float yMax = Math.max(
					Math.max(p1.posY, p2.posY),
					Math.max(p3.posY, p4.posY));
			
			
			SnowField.minX = xMin;
			SnowField.maxX = xMax;
			SnowField.minY = yMin;
			SnowField.maxY = yMax;
		}
			
	}
	
}
