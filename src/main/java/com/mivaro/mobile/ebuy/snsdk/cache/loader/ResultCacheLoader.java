/*
 * Loads a bitmap from the disk cache with no target view and puts valid ones into the memory
 * cache, for callers that only want the listener result. Each start submits its own task straight
 * to the executor. Unlike the ImageView loaders, it therefore never removes an earlier queued
 * request.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 从磁盘缓存加载图片，并放入内存缓存.
 */
public class ResultCacheLoader extends ResultLoader {

    private static final String TAG = "ResultCacheLoader";

    public ResultCacheLoader(SuningLruCache lruCache, SuningDiskCache diskCache,
            NetConnector connector, ThreadPoolExecutor executor, Handler handler) {
        super(lruCache, diskCache, connector, executor, handler);
    }

    @Override
    public void start(String url, Void target, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        // A shut-down pool would not run the task, so the listener is called at once with nulls
        // and a -2L params value. The listener must be non-null on this path.
        if (requestExecutor.isShutdown()) {
            listener.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }
        LoadTask task = new LoadTask(url, cacheType, null, listener) {
            @Override
            public void loadResource() {
            	ImageLoaderResult result = getFromDiskCache(mmUrl,mmCacheType); // 加载Bitmap

                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                // callback is reached whether or not the bitmap is valid.
                callback(result);
            }
        };
        requestExecutor.execute(task);
    }

}
