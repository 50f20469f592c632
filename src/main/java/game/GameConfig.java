/*
 * A global debug switch, false by default and writable from anywhere.
 */
package game;

public final class GameConfig {
	public static boolean debug = false;
}
