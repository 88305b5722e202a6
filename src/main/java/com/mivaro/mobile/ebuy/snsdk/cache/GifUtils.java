/*
 * Decodes GIF bytes into a looping UrlAnimationDrawable and sets it as an ImageView's image or a
 * View's background. Frames come from GifDecoder in index order. Each frame is added with its own
 * delay only if a random pixel sample finds it non-transparent. The drawable takes its size from
 * the first frame that is read without an exception.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.UrlAnimationDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif.GifDecoder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class GifUtils {

	public static void setImageGif(final ImageView imageView, final byte[] data) {
		// An empty name is passed, so the drawable's image URL and the invalid-frame log carry no
		// URL.
		setImageGifWithName(imageView, data, "");
	}

	public static void setImageGifWithName(final ImageView imageView, final byte[] data, final String imageUrl) {
		// A null view or null data leaves the current image unchanged.
		if (imageView != null && data != null) {
			imageView.setImageDrawable(decodeGif(imageView.getResources(), data, imageUrl));
		}
	}

	public static void setBackgroundGif(final View view, final byte[] data) {
		setBackgroundGifWithName(view, data, "");
	}

	public static void setBackgroundGifWithName(final View view, final byte[] data, final String imageUrl) {
		if (view != null && data != null) {
			view.setBackgroundDrawable(decodeGif(view.getResources(), data, imageUrl));
		}
	}

	/**
	 * Returns null when data is null or when no frame can be read; the decoder's frame count
	 * bounds the loop, so a count of zero also gives null.
	 */
	public static UrlAnimationDrawable decodeGif(final Resources resources, final byte[] data, final String imageUrl) {
		if (data == null) {
			return null;
		}
		UrlAnimationDrawable _backDrawable = null;
		GifDecoder _gifDecoder = new GifDecoder();
		_gifDecoder.read(data);
		int _count = _gifDecoder.getFrameCount();
		Bitmap _bitmap = null;
		for (int i = 0; i < _count; i++) {
			_gifDecoder.setFrameIndex(i);
			try {
				_bitmap = _gifDecoder.getCurrentFrame();
				if (_backDrawable == null) {
					_backDrawable = new UrlAnimationDrawable(_bitmap.getWidth(), _bitmap.getHeight());
					_backDrawable.setOneShot(false);
					_backDrawable.setImageUrl(imageUrl);
				}
			} catch (Exception e) {
				if (SuningLog.logEnabled) {
					SuningLog.e("gif array index of bounds exception");
				}
			}
			// A frame that fails the pixel sample is skipped and logged with its 1-based index.
			if (isValidBitmap(_bitmap)) {
				_backDrawable.addFrame(new BitmapDrawable(resources, _bitmap), _gifDecoder.getDelay(i));
			} else {
				if (SuningLog.logEnabled) {
					SuningLog.e("ImageLoaderUtil", "Invalid bitmap : " + (i + 1) + ", " + imageUrl);
				}
			}
		}
		return _backDrawable;
	}

	private static boolean isValidBitmap(final Bitmap bitmap) {
		if (bitmap == null) { return false; }
		boolean isValid = false;
		// sample up to 16 random pixels
		int _xLen = bitmap.getWidth();
		int _yLen = bitmap.getHeight();
		// Sampling is random, so a mostly transparent frame may be rejected on one call and
		// accepted on another; a frame whose every pixel is 0 is always rejected.
		for (int i = 0; i < 16; i++) {
			// valid as soon as one sampled pixel is not fully transparent
			if (bitmap.getPixel((int) (Math.random() * _xLen), (int) (Math.random() * _yLen)) != 0) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
}
