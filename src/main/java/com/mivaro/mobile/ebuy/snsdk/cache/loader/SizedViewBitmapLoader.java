/*
 * Loads a bitmap for a View from the disk cache only, optionally decoded to the size given by
 * setSize. The work is queued through submitTask, keyed on that view. The background task reads
 * the width and height fields when it runs and caches a bitmap that hasBitmap accepts. It passes
 * the result, usable or not, to deliverResult. loadCached reads memory only, with the name field
 * as the lookup's first argument.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class SizedViewBitmapLoader extends ImageViewResultLoader {
    /**
     * Scaled image width.
     */
    private int width;
    /**
     * Scaled image height.
     */
    private int height;

    public SizedViewBitmapLoader(MemoryCache mem, DiskCache disk, CacheStore net,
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
        // name is an inherited field that this class never sets.
        final Bitmap display = getCachedBitmap(name, url, cacheType);
        return new CachedBitmap(display, new ImageLoadedParams(0L));
    }

    @Override
    public CachedBitmap loadFromDisk(String url, CacheType cacheType) {

        // No ONLY_MEMORY check is made, so the disk is read for every cache type.
        Bitmap result;
        // Both sides must be positive to scale; with width 300 and height 0 the full image is
        // decoded.
        if (width > 0 && height > 0) {
            result = diskCache.decodeScaledBitmap(url, width, height);
        } else {
            result = diskCache.decodeBitmap(url);
        }
        return new CachedBitmap(result, new ImageLoadedParams(-1L));
    }

    @Override
    public void loadInto(String url, View view, OnLoadCompleteListener listener,
                         CacheType cacheType) {

        final String hostname = url;
        final View container = view;
        final OnLoadCompleteListener internalListener = listener;
        final CacheType type = cacheType;

        submitTask(view, new LoadTask(hostname, cacheType, container, internalListener) {

            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {

                // From disk in background.
                CachedBitmap result = loadFromDisk(hostname, type);
                // Only a bitmap accepted by hasBitmap goes to cacheBitmap; a miss is still
                // delivered.
                if (hasBitmap(result)) {
                    cacheBitmap(hostname, result.bitmap, type);
                }
                deliverResult(result);
            }
        });
    }
}
