package com.zalnera.videoplayer;

/**
 * Events of a live stream that the streaming SDK reports (MediaSDK.setEventCallback).
 */
interface LiveEventListener {
	/**
	 * type and info come as the SDK gives them; nothing here reads the codes.
	 */
	void onEvent(int type, String info);
}
