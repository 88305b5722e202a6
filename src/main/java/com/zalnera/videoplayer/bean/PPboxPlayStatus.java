package com.zalnera.videoplayer.bean;

/**
 * Player states that PPTVVideoView reports to the streaming SDK.
 */
public enum PPboxPlayStatus {
	PPBOX_CLOSED(0),
	PPBOX_PLAYING(1),
	PPBOX_PAUSED(2),
	PPBOX_BUFFERING(3);

	private final int value;

	PPboxPlayStatus(int value) {
		this.value = value;
	}

	/**
	 * The SDK gets this number, not the ordinal, so keep it fixed.
	 */
	public int getValue() {
		return value;
	}
}
