/*
 * Loads GIF bytes from memory, then disk, then the network on the executor. It delivers a drawable
 * built by LoadUtil.getGifDrawable to an OnGifLoadCompleteListener on the handler's thread.
 * Requests have no target and createTask returns null, so no load is ever treated as superseded.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class GifLoader extends BaseLoader<Void, Drawable, ImageLoader.OnGifLoadCompleteListener> {

	public GifLoader(MemoryCache memoryCache, DiskCache diskCache, CacheStore networkFetcher, ThreadPoolExecutor executor, Handler handler) {
		super(memoryCache, diskCache, networkFetcher, executor, handler);
	}

	@Override
	protected Runnable createTask(Void target) {
		return null;
	}

	/**
	 * Requires a listener and a non-empty URL; loadGif does not call this check itself.
	 */
	public boolean isValidRequest(String url, Void target, ImageLoader.OnGifLoadCompleteListener callback) {
		return callback != null && !TextUtils.isEmpty(url);
	}

	@Override
	public void onResult(String url, Void target, ImageLoader.OnGifLoadCompleteListener callback, Drawable resource) {
		if (callback != null) {
			callback.onGifLoadComplete(url, resource);
		}
	}

	public void loadGif(String url, Void target, ImageLoader.OnGifLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {
		// Once the executor is shut down, requests are dropped and the listener is never called.
		if (executor.isShutdown()) {
			return;
		}
		LoadTask task = new LoadTask(url, cacheType, null, callback) {

			@Override
			public void loadInBackground() throws IOException, OutOfMemoryError {
				byte[] data = getCachedBytes(url, cacheType);
				if (data == null) {
					data = getDiskBytes(url, cacheType);
				}
				if (data == null) {
					byte[] destBytes = null;
					// On the network path, bytes go to memory before delivery and to disk after
					// the result is posted. A failed fetch still delivers, built from null bytes.
					CacheResponse response = fetchFromNetwork(url, cacheType);
					if (response != null && response.isSuccessful()) {
						destBytes = response.data;
					}
					if (destBytes != null) {
						cacheBytes(url, destBytes, cacheType);
					}
					deliverResult(LoadUtil.getGifDrawable(null, destBytes, url));
					if (destBytes != null) {
						saveBytesToDisk(destBytes, url, cacheType);
					}
				} else {
					// Bytes found on disk are put back into memory; bytes already in memory are
					// stored again under the same key.
					cacheBytes(url, data, cacheType);
					deliverResult(LoadUtil.getGifDrawable(null, data, url));
				}
			}
		};
		executor.execute(task);
	}
}
