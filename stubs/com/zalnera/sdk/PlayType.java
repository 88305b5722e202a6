package com.zalnera.sdk;

/**
 * Stand-in for the player SDK's play type: video on demand or live.
 */
public enum PlayType {
	VOD(0),
	LIVE(1);

	private final int value;

	PlayType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
