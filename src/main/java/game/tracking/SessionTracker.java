/*
 * Named begin and end hooks whose bodies do nothing when called.
 */
package game.tracking;

/**
 * Session hooks of the activity; nothing in the game reads a session.
 */
public final class SessionTracker {
	public static void begin(String name) {
	}

	public static void end(String name) {
	}
}
