/*
 * Holds a public, mutable speed of 30 and a private limit of 140.
 */
package com.misaza.drop;

public final class Constants {
public static int speed = 30;
	
	private static int limit = 140;
}
