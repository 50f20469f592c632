package game.tracking;

/**
 * Keeps the name and start time of the running session on the device.
 */
public final class SessionTracker {
	public static String session;
	public static long startTime;

	public static void begin(String name) {
		session = name;
		startTime = System.currentTimeMillis();
	}

	public static void end(String name) {
		session = null;
	}
}
