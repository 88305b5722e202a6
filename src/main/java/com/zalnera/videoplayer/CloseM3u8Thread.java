/*
 * Thread that posts a close request to the media SDK's local HTTP server on the port it reports
 * for http, adding the serial number as a query parameter when one is given.
 */
package com.zalnera.videoplayer;

import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.utils.HttpUtil;
import com.zalnera.videoplayer.utils.LogUtil;

final class CloseM3u8Thread extends Thread {
	final String serialNum;

	CloseM3u8Thread(String drm) {
		super();
		this.serialNum = drm;
	}

	@Override
	public final void run() {
		final short port = MediaSDK.getPort("http");
		final String url = String.format("http://127.0.0.1:%s/close", port)
				+ (TextUtils.isEmpty(serialNum) ? "" : ("?serialnum=" + serialNum));
		LogUtil.logError("closeM3U8Connection: " + url);
		HttpUtil.httpPost(url, null, 10000);
	}
}
