/*
 * Checks two GameUtils steps on Point. moveTowards with step 5 must land exactly on a target only
 * 0.005 off on one axis and return true. reachesLine with step 1 moves (3, 5) to (3, 4), toward a
 * line through (0, 2).
 */
package com.misaza.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The steps that move trail sparks onto their lines. */
public class GeometryTest {

	@Test
	public void aPointReachesATargetOffByATinyGap() {
		Point point = new Point(0, 0);
		assertTrue(GameUtils.moveTowards(point, new Point(0.005f, 3), 5));
		assertEquals(0.005f, point.posX, 0);
		assertTrue(GameUtils.moveTowards(point, new Point(3, 3.005f), 5));
		assertEquals(3.005f, point.posY, 0);
	}

	@Test
	public void aPointMovesOntoAHorizontalLine() {
		Point point = new Point(3, 5);
		GameUtils.reachesLine(point, new Line(new Point(0, 2), 0), 1);
		assertEquals(3, point.posX, 0.001);
		assertEquals(4, point.posY, 0.001);
	}
}
