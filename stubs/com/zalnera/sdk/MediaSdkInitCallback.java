package com.zalnera.sdk;

/**
 * Stand-in for the player SDK's result callback (not in the tree).
 */
public interface MediaSdkInitCallback {
	void onResult(int code, MediaSdkError error);
}
