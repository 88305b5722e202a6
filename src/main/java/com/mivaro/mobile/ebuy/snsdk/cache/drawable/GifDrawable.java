/*
 * Plays GIF bytes through android.graphics.Movie instead of separate frames. Each draw picks the
 * movie time from the uptime elapsed since the first draw, taken modulo the duration, and scales
 * the canvas to the bounds. It then invalidates itself, so drawing repeats for as long as a
 * callback is attached. The last bounds set both the reported intrinsic size and the scale
 * factors.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Gif Drawable
 */

public class GifDrawable extends Drawable {

	/**
	 * Loop length used when the movie reports a duration of zero, so the modulo in draw never
	 * divides by zero.
	 */
	private static final int DEFAULT_DURATION = 1000;
	private Movie mMoive;

	private long mMovieStart;
	private int height;
	private int width;

	private float scaleX;
	private float scaleY;

	/**
	 * Null or empty data, or bytes Movie cannot decode, leave mMoive null, and every method then
	 * takes its no-movie path.
	 */
	public GifDrawable(byte[] data) {
		if (data != null && data.length > 0) {
			mMoive = Movie.decodeByteArray(data, 0, data.length);
			if (mMoive != null) {
				width = mMoive.width();
				height = mMoive.height();
			}
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		if (mMoive == null) {
			return;
		}
		int vWidth = mMoive.width();
		int vHeight = mMoive.height();

		// A zero or negative width falls back to the movie width, giving scale 1; bounds 200 wide
		// over a 100-wide movie give scaleX 2.0.
		width = bounds.right - bounds.left;
		if (width <= 0) {
			width = vWidth;
		}
		scaleX = (float) width / vWidth;

		height = bounds.bottom - bounds.top;
		if (height <= 0) {
			height = vHeight;
		}
		scaleY = (float) height / vHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		if (mMoive == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMoive.duration();
		if (duration == 0) {
			duration = DEFAULT_DURATION;
		}
		int count = canvas.getSaveCount();
		canvas.save();
		canvas.scale(scaleX, scaleY);
		// Example: 2500 ms since the first draw with a 1000 ms duration sets the movie time to
		// 500.
		int relTime = (int) ((now - mMovieStart) % duration);
		mMoive.setTime(relTime);
		mMoive.draw(canvas, 0, 0);
		canvas.restoreToCount(count);

		// Invalidating from within draw asks for the next draw, which keeps the animation
		// advancing.
		if (getCallback() != null) {
			getCallback().invalidateDrawable(this);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		if (mMoive != null) {
			return width;
		}
		return super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		if (mMoive != null) {
			return height;
		}
		return super.getIntrinsicHeight();
	}

	protected boolean isDrawableValid() {
		return mMoive != null;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
