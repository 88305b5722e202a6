/*
 * Runnable that shows a bitmap in the ad view's image view and logs success; it touches views, so
 * it must run on the thread that owns them.
 */
package com.zalnera.videoplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.zalnera.videoplayer.utils.LogUtil;

final class AdImageShowTask implements Runnable {
	final PPTVADView adView;
	final Bitmap bitmap;

	AdImageShowTask(PPTVADView view, Bitmap bmp) {
		adView = view;
		bitmap = bmp;
	}

	@Override
	public final void run() {
		adView.adImageView.setVisibility(View.VISIBLE);
		// bringToFront raises the image above its siblings in the parent before the bitmap is set,
		// so it is not drawn under the video.
		adView.adImageView.bringToFront();
		adView.adImageView.setImageBitmap(bitmap);
		LogUtil.logError("PPTVVideoView =" + adView.getInstanceTag() + ",adImageView setVisibility success");
	}
}
