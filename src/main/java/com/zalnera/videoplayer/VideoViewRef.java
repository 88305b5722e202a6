/*
 * Implements the empty VideoViewCallback and only keeps a reference to a video view.
 */
package com.zalnera.videoplayer;

final class VideoViewRef implements VideoViewCallback {
	final PPTVVideoView videoView;

	VideoViewRef(PPTVVideoView vv) {
		super();
		videoView = vv;
	}
}
