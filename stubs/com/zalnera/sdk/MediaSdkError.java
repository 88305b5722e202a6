package com.zalnera.sdk;

/**
 * Stand-in for the player SDK's error value (not in the tree): a code and a message.
 */
public class MediaSdkError {
	public int code;
	public String message;

	public MediaSdkError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
