/*
 * Forwards every click on the view it is attached to into the ad view's clickToDetail call.
 */
package com.zalnera.videoplayer;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
	final PPTVADView adView;

	AdClickListener(PPTVADView view) {
		adView = view;
	}

	@Override
	public final void onClick(View view) {
		adView.clickToDetail();
	}
}
