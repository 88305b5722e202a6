package com.zalnera.videoplayer;

import com.zalnera.videoplayer.utils.LogUtil;

/**
 * Logs the live stream events of one PPTVVideoView.
 */
final class LiveEventHandler implements LiveEventListener {
	final PPTVVideoView videoView;

	LiveEventHandler(PPTVVideoView view) {
		videoView = view;
	}

	@Override
	public void onEvent(int type, String info) {
		// Logged at error level whatever the type, tagged with the view's player number.
		LogUtil.logError("PPTVVideoView =" + videoView.getPlayerNum() + ",live event " + type + ": " + info);
	}
}
