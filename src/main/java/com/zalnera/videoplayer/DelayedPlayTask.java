/*
 * Runnable that calls retry on the video view it was built with.
 */
package com.zalnera.videoplayer;

final class DelayedPlayTask implements Runnable {
	final PPTVVideoView videoView;

	DelayedPlayTask(PPTVVideoView view) {
		videoView = view;
	}

	@Override
	public final void run() {
		videoView.retry();
	}
}
