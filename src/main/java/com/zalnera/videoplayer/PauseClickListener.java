/*
 * Click handler that turns a click into a click on the video view's current ad, doing nothing
 * without an ad manager.
 */
package com.zalnera.videoplayer;

import android.view.View;

final class PauseClickListener implements View.OnClickListener {
	final PPTVVideoView videoView;

	PauseClickListener(PPTVVideoView view) {
		videoView = view;
	}

	@Override
	public final void onClick(View view) {
		if (videoView.vastManager == null)
			return;
		videoView.vastManager.clickCurrentAd();
	}
}
