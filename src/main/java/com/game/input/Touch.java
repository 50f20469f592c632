/*
 * Static per-frame touch counters; register accepts an actor but records nothing.
 */
package com.game.input;

import game.behavior.Actor;

/**
 * Touch counts of the current frame, read by the actors; nothing in the game sets them.
 */
public final class Touch {
	public static int pressed;
	public static int released;
	public static int knockbackCount;
	public static int animLockCount;

	public static void register(Actor actor) {
	}
}
