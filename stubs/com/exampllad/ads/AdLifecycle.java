// Stand-in for the third-party ad SDK (com.exampllad.ads): no ads, these calls do nothing.
package com.exampllad.ads;

public final class AdLifecycle {
	public static void pause() {
	}

	public static void resume() {
	}

	public static void destroy() {
	}
}
