/*
 * Starts a new CloseM3u8Thread per call, so the caller does not wait on the HTTP request.
 */
package com.zalnera.videoplayer;

public class M3u8Closer {
	public static void closeM3u8Async(String drm) {
		new CloseM3u8Thread(drm).start();
	}
}
