/*
 * Handles message 1 by reloading the video view from the refer URL in its current video data,
 * passing false.
 */
package com.zalnera.videoplayer;

import android.os.Handler;
import android.os.Message;

final class ViewMessageHandler extends Handler {

	final PPTVView view;

	ViewMessageHandler(final PPTVView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		if (what == 1) {
			view.videoView.setUrl(view.videoView.videoData.refer, false);
		}
	}
}
