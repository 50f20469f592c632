package com.misaza.drop;

import android.util.Log;

import com.store.ui.StoreScreen;

import game.CGame;
import game.behavior.Actor;
import game.camera.Camera;

import java.util.LinkedList;
import java.util.List;

/**
 * 沿拖动轨迹生成方格
 */
public final class TrailSpawner{
	/**
	 * Current trail of projectiles
	 */
	static List trail=new LinkedList();
	/**
	 * Number of projectiles current spawned
	 */
	private static int spawnCount = 0;
	/**
	 * Whether a drag has started
	 */
	public static boolean dragging = false;
	/**
	 * Last spawned projectile
	 */
	private static Actor current = null;
	private static int anchorX = -1;
	private static int anchorY = -1;
	
	/**
	 * Ends the current drag and uses up one wood
	 */
	public static void reset()
	{
		dragging = false;
		// One wood is charged per drag, however many projectiles spawned.
		CGame.hudStats.tryAddWood(-1);
		spawnCount =0 ;
		current = null;
	}
	
	/**
	 * Spawns projectiles along the drag from the last anchor to (x, y).
	 * Returns true only for the first point of a drag.
	 */
	public static boolean drag(int x, int y)
	{
		
		// The first call of a drag anchors and spawns. If spawn creates nothing, current stays
		// null and the next call is again a first point.
		if(current == null){
			dragging=true;
			anchorX = x;
			anchorY = y;
			spawn(anchorX,anchorY);
		}else{
			int w = Projectile.getWidth();
			int h = Projectile.getHeight();
			Log.e("w", w+"");
			Log.e("h", h+"");
			float deltax = x-anchorX;
			float deltay = y-anchorY;
			float relativex = deltax/w;
			float relativey = deltay/h;
			
			// Nothing spawns until the drag covers at least one projectile width horizontally or
			// one height vertically.
			if(Math.abs(relativex)<1 && Math.abs(relativey)<1){
				return false;
			}
			
			
			// biggest keeps its sign, but only its magnitude is used. For example, dx 100 over
			// width 45 gives 2 spawns.
			float biggest = Math.abs(relativex)>Math.abs(relativey)?relativex:relativey;
			
			
			for(int i=0; i<(int)Math.abs(biggest); i++){
				float incx = deltax/Math.abs(biggest);
				anchorX += incx;
				float incy = deltay/Math.abs(biggest);
				anchorY += incy;
				spawn(anchorX,anchorY);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Spawns a new projectile if wood is left and the wall limit is not reached
	 */
	private static void spawn(int x, int y)
	{
		int wood = CGame.hudStats.getWood();
		
		
		// maxSpawns is indexed by wallLevel (0..3); spawnCount is cleared only by reset.
		if( wood > 0 && spawnCount<Hero.maxSpawns[StoreScreen.wallLevel])
		{
			spawnCount++;
			// Screen point to world, then to 8-bit fixed point.
			x += Camera.camX;
			y += Camera.camY;
			x = x << 8;
			y = y << 8;
			current = Actor.create(3, x, y, false);
			Projectile.getActive().add((Projectile)current);
		}
	}
}
