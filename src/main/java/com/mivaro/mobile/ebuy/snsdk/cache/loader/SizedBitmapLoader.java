/*
 * Loads bitmaps from the disk cache only, optionally decoded down to a requested size, and reports
 * them to an OnLoadCompleteListener. setSize stores the size in fields that loadFromDisk reads
 * inside the background task. The size in force when the task runs, not when loadAsync queued it,
 * is therefore the one used. Usable results go to cacheBitmap before delivery, and there is no
 * network fallback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class SizedBitmapLoader extends BaseBitmapLoader {
    /**
     * Scaled image width.
     */
    private int width;
    /**
     * Scaled image height.
     */
    private int height;

    public SizedBitmapLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                             ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    /**
     * @param width,  scaled image width, or 0 if not specified.
     * @param height, scaled image height, or 0 if not specified.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public CachedBitmap loadCached(String url, CacheType cacheType) {

        // Unlike the base class, a missing or recycled bitmap is not retried from an alternate
        // host.
        Bitmap display = getCachedBitmap(null, url, cacheType);
        return new CachedBitmap(display, new ImageLoadedParams(0L));
    }

    @Override
    public CachedBitmap loadFromDisk(String url, CacheType cacheType) {

        // This override reads the disk for every cache type, ONLY_MEMORY included.
        Bitmap result;
        // Scaling needs both sides positive: after setSize(200, 0) the image is decoded at full
        // size.
        if (width > 0 && height > 0) {
            result = diskCache.decodeScaledBitmap(url, width, height);
        } else {
            result = diskCache.decodeBitmap(url);
        }
        return new CachedBitmap(result, new ImageLoadedParams(-1L));
    }

    @Override
    public void loadAsync(final String url, Void t, OnLoadCompleteListener listener,
                          CacheType cacheType) {

        // The listener is called here without a null check, so it must be non-null when the
        // executor is shut down.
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
                if (isResultValid(result)) {
                    cacheBitmap(url, result.bitmap, type);
                }
                deliverResult(result);
            }
        });
    }
}
