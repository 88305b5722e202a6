package com.zalnera.util;

/**
 * Counts play time from a start value.
 */
public class PlayTimer {
	private final long initial;
	private long start;

	public PlayTimer(long initial) {
		this.initial = initial;
		reset();
	}

	public void reset() {
		// Back-dates start by initial ms, e.g. initial 5,000 counts from 5 s.
		start = System.currentTimeMillis() - initial;
	}

}
