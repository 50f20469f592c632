package com.game.input;

import game.behavior.Actor;

/**
 * Touch counts of the current frame, set by CGame's touch handler.
 */
public final class Touch {
	public static int pressed;
	public static int released;
	public static int knockbackCount;
	public static int animLockCount;

	public static void register(Actor actor) {
	}
}
