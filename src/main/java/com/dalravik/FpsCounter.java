/*
 * Keeps a frame-rate value, two timestamps and a one-decimal formatter; after construction, only
 * setValue changes any of them.
 */
package com.dalravik;

import java.text.DecimalFormat;

public final class FpsCounter {

	private double value;
	private long startTime;
	private long lastTime;

	private DecimalFormat formatter;
	public static long nanosPerSecond = 1000000000L;


	public FpsCounter() {
		this.value = 0.0;
		this.startTime = 0;
		this.lastTime = 0;
		this.formatter = new DecimalFormat("0.0");
	}

	public final void setValue(double value) {
		this.value = value;
	}
}
