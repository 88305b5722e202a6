package com.zalnera.videoplayer.Vast;

/**
 * Error types of the ad error beacon (AdErrorLog.setErrorType).
 */
public enum AdErrorEnum {
	REQ_VAST_FAIL(1),
	REQ_THIRD_VAST_FAIL(2),
	REQ_JP_FAIL(3),
	REQ_THIRD_MONITOR_FAIL(4);

	private final int value;

	AdErrorEnum(int value) {
		this.value = value;
	}

	/**
	 * The beacon gets this number, so reordering constants leaves it unchanged.
	 */
	public int val() {
		return value;
	}
}
