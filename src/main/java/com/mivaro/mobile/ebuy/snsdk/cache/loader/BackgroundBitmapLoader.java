/*
 * Loads bitmaps asynchronously from the disk cache only and never from the network. A queued task
 * decodes the URL's file and puts a usable bitmap into the memory cache. It then passes the result
 * to deliverResult whether or not the bitmap is usable, so the caller always hears back.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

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

public class BackgroundBitmapLoader extends BaseBitmapLoader {

    public BackgroundBitmapLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                                  ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    @Override
    public void loadAsync(final String url, Void t, OnLoadCompleteListener listener,
                          CacheType cacheType) {

        // A shut-down executor cannot take the task, so the listener is told at once with -2L
        // params; it is called without a null check, so it must be non-null.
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
                // Only a usable bitmap goes to cacheBitmap; an unusable one is still delivered.
                if (isResultValid(result)) {
                    cacheBitmap(url, result.bitmap, type);
                }
                deliverResult(result);
            }
        });
    }

}
