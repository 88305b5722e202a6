/*
 * Bridges playback events from the ad engine into the ad view that owns it. A preparing event
 * hides the still image and marks the ad finished and disabled, then either clears loading or asks
 * the host to play the video. Image and URL events go to the ad view's prepare methods, progress
 * goes into the play cost record, and the materials-ready and played events reach the status
 * listener and the host callback.
 */
package com.zalnera.videoplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.zalnera.videoplayer.Vast.AdPlaybackListener;
import com.zalnera.videoplayer.utils.LogUtil;

final class AdVastListener implements AdPlaybackListener {
	final PPTVADView adView;

	AdVastListener(PPTVADView view) {
		adView = view;
	}

	@Override
	public final void onAdPreparing() {
		if (adView.adImageView != null)
			adView.adImageView.setVisibility(View.GONE);
		adView.setAdFinish(true);
		adView.setEnableAd(false);
		// With no player item or no refer there is nothing to play, so only the loading indicator
		// is cleared and the host is not asked.
		if (adView.playerItem == null || adView.playerItem.refer == null) {
			adView.setLoadingVisible(false);
			return;
		}
		if (adView.adCallback != null) {
			adView.adCallback.pleasePlayVideo();
		}
	}

	@Override
	public final void onAdProgress(long time) {
		if (adView.viewManager == null)
			return;
		// Progress is dropped without error when the manager or its cost record is absent.
		if (adView.viewManager.playCostInfo == null)
			return;
		adView.viewManager.playCostInfo.adTime = time;
	}

	@Override
	public final void showAdImage(Bitmap bitmap) {
		adView.setLoadingVisible(false);
		adView.preparePlayImageAd(bitmap);
	}

	@Override
	public final void onAdUrlChanged(String url) {
		adView.preparePlayVideoAd(url);
	}

	@Override
	public final void onAdDownloaded(boolean has) {
		adView.setAdExist(has);
	}

	@Override
	public final void onAdMaterialsReady() {
		LogUtil.logError("PPTVADView =" + adView.getInstanceTag() + ",onAdStarted");
		// Reports the start and then a first key frame value of 1, only when a status listener is
		// set.
		if (adView.statusListener != null) {
			adView.statusListener.onAdStarted();
			adView.statusListener.onGetFirstKeyFrame(1);
		}
	}

	@Override
	public final void onLastAdPrepared() {
		LogUtil.logError("PPTVADView =" + adView.getInstanceTag() + ",onLastAdStarted");
	}

	@Override
	public final void onMaterialLoaded() {
	}

	@Override
	public final void onAdPlayedCallback() {
		if (adView.adCallback == null) {
			return;
		}
		// The host's onAdLast5Second runs only if a callback was set.
		adView.adCallback.onAdLast5Second();
	}
}
