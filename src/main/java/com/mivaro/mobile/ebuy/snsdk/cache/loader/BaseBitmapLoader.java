/*
 * Loads bitmaps for a URL through memory, disk and network tiers and reports each outcome to an
 * OnLoadCompleteListener. validate screens the request, and loadCached with deliverCached answer
 * synchronously from memory. loadAsync queues a task that tries disk, then the network, and hands
 * the outcome to deliverResult. onResult forwards a result to the listener. A bitmap reaches
 * cacheBitmap or the disk only after isResultValid accepts it.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class BaseBitmapLoader extends BaseLoader<Void, CachedBitmap, OnLoadCompleteListener> {

    public BaseBitmapLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                            ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    public CachedBitmap fetch(CacheResponse response) {
        return decodeResult(response);
    }

    /**
     * A null listener rejects the request silently; an empty or null host is first reported to the
     * listener with -2L params, then rejected.
     */
    public boolean validate(String host, Void nil, OnLoadCompleteListener listener) {
        if (listener == null) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            listener.onLoadComplete(null, null, host, new ImageLoadedParams(-2L));
            return false;
        }
        return true;
    }

    public CachedBitmap loadCached(String url, CacheType cacheType) {

        Bitmap display = getCachedBitmap(null, url, cacheType);

        // A missing or recycled bitmap falls back to getBitmapFromAlternateHost. The result is
        // wrapped even when it is still null, so callers must check it with isResultValid.
        if (display == null || display.isRecycled()) {
            display = getBitmapFromAlternateHost(url);
        }

        return new CachedBitmap(display, new ImageLoadedParams(0L));
    }

    public CachedBitmap loadFromDisk(String host, CacheType cacheType) {

        // ONLY_MEMORY skips the disk; the null return fails isResultValid, so loadAsync moves on
        // to the network.
        if (cacheType == CacheType.ONLY_MEMORY) {
            return null;
        }

        Bitmap result = diskCache.decodeBitmap(host);
        return new CachedBitmap(result, new ImageLoadedParams(-1L));
    }

    public boolean isResultValid(CachedBitmap result) {
        return result != null && result.isAvailable();
    }

    /**
     * Returns true only when a usable bitmap was reported to the listener synchronously; false
     * tells the caller nothing was delivered.
     */
    public boolean deliverCached(String host, Void nil, OnLoadCompleteListener listener, CachedBitmap result) {

        if (isResultValid(result)) {
            listener.onLoadComplete(result.bitmap, null, host, result.params);
            return true;
        }
        return false;
    }

    @Override
    public void onResult(String host, Void nil, OnLoadCompleteListener listener, CachedBitmap result) {
        // A null result, from a load that threw, is reported as a failed load.
        if (result == null) {
            result = decodeResult(null);
        }
        if (listener != null) {
            listener.onLoadComplete(result.bitmap, null, host, result.params);
        }
    }

    public void loadAsync(final String url, Void nil, OnLoadCompleteListener listener,
                          CacheType cacheType) {

        if (executor.isShutdown()) {
            listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        final OnLoadCompleteListener internalListener = listener;
        final CacheType type = cacheType;
        executor.execute(new LoadTask(url, type, null, internalListener) {

            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {

                // From disk in background.
                CachedBitmap result = loadFromDisk(url, type);

                // From net when the disk failed.
                if (!isResultValid(result)) {
                    // The response is decoded through fetch, but what later goes to disk is its
                    // raw bytes, not the decoded bitmap.
                    CacheResponse response = fetchFromNetwork(url, type);
                    result = fetch(response);

                    boolean needSaveDisk = isResultValid(result);
                    if (needSaveDisk) {
                        cacheBitmap(url, result.bitmap, type);
                    }
                    // Delivery runs before the disk write, so the listener is not held up by file
                    // I/O; response.data is saved only when it decoded into a usable bitmap.
                    deliverResult(result);

                    if (needSaveDisk) {
                        saveBytesToDisk(response.data, url, type);
                    }
                } else {
                    // A disk hit goes to cacheBitmap before delivery and is not written back to
                    // disk.
                    cacheBitmap(url, result.bitmap, type);
                    deliverResult(result);
                }
            }
        });
    }

    @Override
    protected Runnable createTask(Void nil) {
        return null;
    }
}
