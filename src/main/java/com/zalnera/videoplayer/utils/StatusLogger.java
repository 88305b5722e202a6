package com.zalnera.videoplayer.utils;

import java.util.ArrayDeque;

/**
 * Keeps the latest status lines of the player (level and text) in memory.
 */
public class StatusLogger {
	private static final int MAX_LINES = 200;
	private static final StatusLogger instance = new StatusLogger();

	private final ArrayDeque<String> lines = new ArrayDeque<String>();

	public static StatusLogger getInstance() {
		return instance;
	}

	public synchronized void log(int level, String msg) {
		// Holds at most 200 lines; the 201st drops the oldest.
		if (lines.size() >= MAX_LINES)
			lines.removeFirst();
		// Each line holds the time in ms, the level and the text.
		lines.addLast(System.currentTimeMillis() + " " + level + " " + msg);
	}
}
