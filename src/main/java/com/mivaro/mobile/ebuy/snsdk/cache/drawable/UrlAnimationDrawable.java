/*
 * Holds an animation's frames together with the URL they came from and a fixed size given at
 * construction. It starts itself once it receives bounds while a View is its callback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class UrlAnimationDrawable extends AnimationDrawable implements UrlDrawable {
	private String imageUrl;
	private int width;
	private int height;

	public UrlAnimationDrawable(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public boolean isImageValid() {
		// Valid means at least one frame was added, so an empty animation counts as not loaded.
		return getNumberOfFrames() > 0;
	}

	@Override
	protected void onBoundsChange(Rect rect) {
		super.onBoundsChange(rect);
		// start the animation once the drawable is attached to a view
		if (!isRunning()) {
			Drawable.Callback callback = getCallback();
			if (callback != null && callback instanceof View) {
				((View) callback).post(new Runnable() {
					@Override
					public void run() {
						UrlAnimationDrawable.this.start();
					}
				});
			}
		}
	}

	@Override
	public int getMinimumHeight() {
		// Minimum and intrinsic sizes all report the constructor's values, not the frames' sizes.
		return height;
	}

	@Override
	public int getMinimumWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}
}
