package com.zalnera.sdk;

/**
 * Stand-in for the player SDK's listener (not in the tree) that hears the stream URL the SDK
 * opened for a play request.
 */
public interface StreamingListener {
	void onStreamUrl(long handle, String url, String extra);
}
