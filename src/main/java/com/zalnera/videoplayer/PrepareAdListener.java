/*
 * Ad-engine listener for the video view's pause ad; only the image and materials-ready events do
 * anything. When a bitmap arrives in play state 8 it is shown in the host's adImage and the status
 * listener is told; in any other state the ad queue is cleared and the video is set to its refer
 * URL again.
 */
package com.zalnera.videoplayer;

import android.graphics.Bitmap;

import com.zalnera.videoplayer.Vast.AdPlaybackListener;
import com.zalnera.videoplayer.utils.LogUtil;

final class PrepareAdListener implements AdPlaybackListener {
	final PPTVVideoView videoView;

	PrepareAdListener(PPTVVideoView view) {
		super();
		videoView = view;
	}

	@Override
	public final void onAdPreparing() {
	}

	@Override
	public final void onAdProgress(long time) {
	}

	@Override
	public final void showAdImage(Bitmap bitmap) {
		LogUtil.logError("PPTVVideoView =" + videoView.getPlayerNum()
				+ ",prepareToPlayImageAd");
		// Outside state 8 the bitmap is discarded; with no ad manager the method just returns.
		if (videoView.playState != 8) {
			LogUtil.logError("PPTVVideoView =" + videoView.getPlayerNum()
					+ ",adPauseController mPlayState =" + videoView.playState);
			if (videoView.vastManager != null) {
				videoView.vastManager.clearAdQueue();
				videoView.setUrl(videoView.videoData.refer, false);
			}
			return;
		}
		// Nothing is shown or reported when the host image or the bitmap is null.
		if ((videoView.pptvView.adImage != null) && (bitmap != null)) {
			videoView.pptvView.adImage.setImageBitmap(bitmap);
			if (videoView.statusListener != null) {
				videoView.statusListener.onPauseAdView();
			}
		}
	}

	@Override
	public final void onAdUrlChanged(String url) {
	}

	@Override
	public final void onAdDownloaded(boolean has) {
	}

	@Override
	public final void onAdMaterialsReady() {
		LogUtil.logError("PPTVVideoView =" + videoView.getPlayerNum()
				+ ",onAdStarted");
	}

	@Override
	public final void onLastAdPrepared() {
	}

	@Override
	public final void onMaterialLoaded() {
	}

	@Override
	public final void onAdPlayedCallback() {
	}
}
