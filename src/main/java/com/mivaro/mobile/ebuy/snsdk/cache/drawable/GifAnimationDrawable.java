/*
 * Builds a looping frame animation from GIF bytes. The constructor decodes one frame on the
 * calling thread, uses it to fix the reported size and add the first frame, then starts a
 * background thread that decodes the remaining frames. Each of those frames is added through the
 * main looper. Playback starts itself on a bounds change while a View is attached and the
 * animation is not running.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;

/**
 * Gif Drawable
 */

public class GifAnimationDrawable extends AnimationDrawable {

	private GifDecoder mGifDecoder;
	private int height;
	private int width;
	/**
	 * Holds the most recently decoded frame; both the constructor and the loader thread write it.
	 */
	private Bitmap mTmpBitmap;

	public GifAnimationDrawable(byte[] data) {
		mGifDecoder = new GifDecoder();
		mGifDecoder.read(data);
		mGifDecoder.setFrameIndex(mGifDecoder.getFrameCount() - 1);
		mTmpBitmap = mGifDecoder.getNextFrame();
		// If no bitmap comes back, no frames are added, no loader starts, and width and height
		// stay zero.
		if (mTmpBitmap == null) {
			return;
		}
		height = mTmpBitmap.getHeight();
		width = mTmpBitmap.getWidth();
		// The frame decoded from the last index is shown first, with the delay of index 0.
		this.addFrame(new BitmapDrawable(mTmpBitmap),
				mGifDecoder.getDelay(0));
		setOneShot(false);
		this.setVisible(true, true);
		// remaining frames are decoded in the background
		new Thread(loader).start();
	}

	private Runnable loader = new Runnable() {
		@Override
		public void run() {
			// Runs count - 1 times. With 5 frames, i goes 0..3 and uses delays 1..4, giving 5
			// frames in all.
			// Frames are decoded here and added to the drawable on the main thread.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			for (int i = 0; i < mGifDecoder.getFrameCount() - 1; ++i) {
				mGifDecoder.setFrameIndex(i);
				mTmpBitmap = mGifDecoder.getNextFrame();
				final Bitmap frame = mTmpBitmap;
				final int delay = mGifDecoder.getDelay(i + 1);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						addFrame(new BitmapDrawable(frame), delay);
					}
				});
			}
			// The decoder reference is dropped only after every remaining frame has been queued
			// for the main thread.
			mGifDecoder = null;
		}
	};

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Start is posted to the View's queue rather than called here, and is skipped when there
		// is no callback or it is not a View.
		if (!this.isRunning()) {
			Callback cb = this.getCallback();
			if (cb == null || cb instanceof View == false)
				return;
			((View) cb).post(new Runnable() {
				@Override
				public void run() {
					start();
				}
			});
		}
	}

	@Override
	public int getMinimumHeight() {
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
