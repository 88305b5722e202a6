/*
 * Keeps a reference to its DownloadThread for use as that thread's MediaSDK download callback.
 */
package com.zalnera.download.provider;

import com.zalnera.sdk.MediaSDK;

final class DownloadThreadListener implements MediaSDK.DownloadCallback {
	final DownloadThread thread;

	DownloadThreadListener(DownloadThread thread) {
		this.thread = thread;
	}
}
