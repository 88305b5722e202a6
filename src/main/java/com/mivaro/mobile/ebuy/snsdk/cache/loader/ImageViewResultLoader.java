/*
 * Loads images into a View's background and reports each outcome to an optional listener.
 * loadCached reads the memory cache, falling back to another host, and loadFromDisk reads the disk
 * cache. loadInto submits a task that tries disk and then the network, caches any bitmap that
 * decoded, delivers it, and only afterwards writes the raw bytes to disk. Delivered results return
 * through onResult to showBackBitmap, which leaves the view alone once it has moved on to another
 * URL.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageViewResultLoader extends ViewLoader {
	@Override
	public void onResult(String url, Object viewParams, Object loadListener, Object result) {
			// A null result, from a load that threw, is reported as a failed load.
			showBackBitmap(url, (View)viewParams, (ImageLoader.OnLoadCompleteListener)loadListener,
					result != null ? (CachedBitmap)result : decodeResult(null));
	}

	public ImageViewResultLoader(MemoryCache mm, DiskCache dm, CacheStore fetcher, ThreadPoolExecutor executor,
			Handler handler) {
		super(mm, dm, fetcher, executor, handler);
	}

	public CachedBitmap fetchResult(CacheResponse response) {
		return decodeResult(response);
	}

	public CachedBitmap loadCached(String url, ImageLoader.CacheType cacheType) {
		Bitmap bitmap = getCachedBitmap(name, url, cacheType);
		// A recycled bitmap cannot be drawn, so it is treated as a miss and the alternate-host
		// lookup is tried.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = getBitmapFromAlternateHost(url);
		}
		// The result is wrapped even when bitmap is still null, so callers must use hasBitmap to
		// detect a miss. It carries 0L here, while loadFromDisk passes -1L.
		return new CachedBitmap(bitmap, new ImageLoadedParams(0L));
	}

	public CachedBitmap loadFromDisk(String url, ImageLoader.CacheType cacheType) {
		// Memory-only requests skip disk and return null, which hasBitmap treats as a miss, so
		// loadInto goes on to the network.
		if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
			return null;
		}
		Bitmap bitmap = diskCache.getBitmap(url);
		return new CachedBitmap(bitmap, new ImageLoadedParams(-1L));
	}

	public boolean hasBitmap(CachedBitmap bitmap) {
		return bitmap != null && bitmap.isAvailable();
	}

	public boolean applyResult(String url, View viewWrapper, ImageLoader.OnLoadCompleteListener loadListener,
			CachedBitmap cb) {
		// Returns true only when a usable bitmap was set and any listener was told; false means
		// nothing was done.
		if (hasBitmap(cb)) {
			setBackground(viewWrapper, cb.bitmap, url);
			if (loadListener != null) {
				loadListener.onLoadComplete(cb.bitmap, viewWrapper, url, cb.params);
			}
			return true;
		}
		return false;
	}

	public void showBackBitmap(String url, View viewParams, ImageLoader.OnLoadCompleteListener loadListener,
			CachedBitmap bitmap) {
		// Without a view or a usable bitmap the view is left untouched, but the listener is still
		// called.
		if (viewParams != null && hasBitmap(bitmap)) {
			// When the view now shows another URL, this returns before the listener call, so the listener is not
			// notified on this path.
			if (isUrlChanged(viewParams, url)) {
				if (SuningLog.logEnabled) {
					SuningLog.w("ImageViewResultLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
				}
				return;
			} else {
				if (SuningLog.logEnabled) {
					SuningLog.d("ImageViewResultLoader","show back bitmap: "+url);
				}
				setBackground(viewParams, bitmap.bitmap, url);
			}
		}
		if (loadListener != null) {
			loadListener.onLoadComplete(bitmap.bitmap, viewParams, url, bitmap.params);
		}
	}

	public void loadInto(final String url, final View viewParams, final ImageLoader.OnLoadCompleteListener loadListener,
			final ImageLoader.CacheType cacheType) {
		submitTask(viewParams, new LoadTask(url, cacheType, viewParams, loadListener) {
			@Override
			public void loadInBackground() throws IOException, OutOfMemoryError {
				CachedBitmap cb = loadFromDisk(url, cacheType);
				// A disk hit is copied into the cache and returns early, so its bytes are not
				// written to disk again.
				if (hasBitmap(cb)) {
					cacheBitmap(url, cb.bitmap, cacheType);
					deliverResult(cb);
					return;
				}
				CacheResponse response = fetchFromNetwork(url, cacheType);
				cb = fetchResult(response);
				// The flag is decided before delivery so that bytes are written only for a bitmap
				// that decoded.
				boolean saveToDisk = hasBitmap(cb);
				if (saveToDisk) {
					cacheBitmap(url, cb.bitmap, cacheType);
				}
				deliverResult(cb);

				if (saveToDisk) {
					/**
					 * Cache to disk should after delivering the result.
					 */
					saveBytesToDisk(response.data, url, cacheType);
				}
			}
		});
	}

	private static void setBackground(View viewParams, Bitmap bitmap, String url) {
		if (viewParams == null || bitmap == null) {
			return;
		}
		// A recycled bitmap clears the background instead of wrapping a bitmap that cannot be
		// drawn.
		if (bitmap.isRecycled()) {
			viewParams.setBackgroundDrawable(null);
		} else {
			SuningDrawable drawable = new SuningDrawable(viewParams.getResources(), bitmap);
			// The drawable records which URL the background came from.
			drawable.setImageUrl(url);
			viewParams.setBackgroundDrawable(drawable);
		}
	}
}
