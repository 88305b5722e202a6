/*
 * Callback for media SDK initialization that only logs the result code; it does nothing else with
 * the error or the video view.
 */
package com.zalnera.videoplayer;

import com.zalnera.sdk.MediaSdkError;
import com.zalnera.sdk.MediaSdkInitCallback;
import com.zalnera.videoplayer.utils.LogUtil;

final class WhiteListInitListener implements MediaSdkInitCallback {
	final PPTVVideoView videoView;

	WhiteListInitListener(PPTVVideoView view) {
		this.videoView = view;
	}

	@Override
	public final void onResult(int code, final MediaSdkError error) {
		LogUtil.logError("PlayerWhiteListInit error " + code);
	}
}
