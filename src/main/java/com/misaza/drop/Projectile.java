/*
 * Runs a falling block made by a drag: on its first flagged update it enters state 0 and allocates
 * the box array. Each tick it moves down by velY, and tick counters carry it from state 0 to 3 to
 * 4; state 9 then removes it from the active list and kills it. getBounds reports a box for hit
 * tests that is shorter in state 3.
 */
package com.misaza.drop;

import com.misaza.util.GameUtils;

import game.CGame;
import game.behavior.Actor;
import game.camera.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户划出的方格
 */
public final class Projectile extends Actor
{
	/** Ticks spent in state 0 */
	public static final int spawnTicks = GameUtils.framesToMs(1);
	/** Ticks spent in state 3 */
	public static final int hitTicks = GameUtils.framesToMs(4);
	/** Ticks spent in state 4 */
	public static final int fadeTicks = GameUtils.framesToMs(3);
	private static final int W = 45;
	private static final int H = 100;
	
	public static int getWidth(){
		return W;
	}
	public static int getHeight(){
		return H;
	}
	
	
	/**
	 * TrailSpawner adds each new projectile here, and state 9 takes it out again.
	 */
	public static List active = new ArrayList();
	public static List getActive(){
		return active;
	}
	
	
	public Projectile()
	{
	}

	@Override
	public boolean update()
	{
		if (!super.update())
		{
			return false;
		}

		if (hasFlag(1074266112))
		{
			setFlag(-2147483392);
			clearFlag(1074266112);
			setState(0);
			// corners is static, so each new projectile replaces the array that every other
			// projectile's getBounds writes into.
			corners = new short[4];
			readBoxInto(1, corners);
				
		}
		
		
		switch (state)
		{
		case 0:
			posY += velY;
			
			if (stateTicks++ >= spawnTicks)
			{
				setState(3);
			}
			break;
		case 3:
			posY += velY;
			if (stateTicks++ >= hitTicks)
			{
				setState(4);
			}
			break;
		case 4:
			posY += velY;
			if (stateTicks++ >= fadeTicks)
			{
				setState(9);
			}
			break;
		case 9:
			// Leaving the list before kill keeps other users of active from seeing a dead
			// projectile.
			active.remove(this);
			kill();
			break;
		}

		 
		return true;
	}

	@Override
	public boolean setState(int index)
	{
		super.setState(index);
		switch (state)
		{
		case 0:
			// The speed is converted to 8.8 fixed point; for example, a speed of 2 gives 512,
			// which is 2 pixels per tick.
			velY = CGame.projectileSpeed*(1<<8);
			setAnimation(1);
			break;
		case 3:
			velY = CGame.projectileSpeed*(1<<8);
			setAnimation(0);
			break;
		case 4:
			velY = CGame.projectileSpeed*(1<<8);
			setAnimation(1);
			break;
		}
		return true;
	}

	/**
	 * Shortened box returned by getBounds, shared by all projectiles.
	 */
	private static short corners[] = null;
	

	public short[] getBounds()
	{
		if(corners == null)
		{
			// Null until the first projectile has run its flagged update.
			return null;
		}
		// The box starts 40 pixels left of the actor and is 45 wide; its bottom sits at the
		// actor's screen y, and it is 30 tall in state 3 and 50 otherwise. For example, a screen y
		// of 300 gives 270..300 in state 3.
		short x = (short) ((posX >> 8) - Camera.camX - 40);
		short y = (short) ((posY >> 8) - Camera.camY);
		int w = W;
		int h = (state == 3 ? 30 : 50);
		y -= h;

		corners[0] = x;
		corners[1] = y;
		corners[2] = (short) (x + w);
		corners[3] = (short) (y + h);

		return corners;
	}
}
