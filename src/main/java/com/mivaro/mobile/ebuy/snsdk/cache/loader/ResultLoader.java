/*
 * Loads a bitmap for a url into an ImageLoaderResult and reports it to an OnLoadCompleteListener,
 * with no view target. Lookups go memory, then disk, then network. In start, a LoadTask on the
 * executor tries disk, falls back to a network fetch decoded by trans2Result, fills the memory
 * cache with any valid bitmap and writes fetched bytes to disk. The results carry 0L for memory
 * reads, -1L for disk reads and -2L for rejected requests.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 适用于加载图片，但只需要回调bitmap的场景,比如预加载等等
 *
 */
public class ResultLoader extends BaseLoader<Void, ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {

    public ResultLoader(SuningLruCache lruCache, SuningDiskCache diskCache, NetConnector connector, ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(lruCache, diskCache, connector, taskExecutor, mainHandler);
    }

    @Override
    public ImageLoaderResult decode(NetResult netResult) {
        return trans2Result(netResult);
    }


    @Override
    public boolean isNeedLoad(String url, Void target, ImageLoader.OnLoadCompleteListener callback) {
        // With no listener there is nobody to notify, so the request is dropped silently.
        if (callback == null) {
            return false;
        }

        // An empty or null url is reported to the listener with -2L before being refused.
        if (TextUtils.isEmpty(url)) {
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return false;
        }

        return true;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap = getBitmapFromMemoryCache(null, url, cacheType);

        // A missing or recycled bitmap from the first lookup is treated as a miss, and the second
        // memory lookup is tried.
        if(bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(url);
        }

        // The bitmap may still be null here; callers rely on isValid to tell a hit from a miss.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        // ONLY_MEMORY returns null instead of an empty result; isValid treats both the same.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }

        Bitmap bitmap = diskCache.getImage(url);
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public boolean isValid(ImageLoaderResult result) {
        return result != null && result.isImageValid();
    }

    @Override
    public boolean memoryCallback(String url, Void target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult result) {
        // Returns true only when the listener was actually called, so the caller learns whether
        // delivery happened.
        if (isValid(result)) {
            callback.onLoadComplete(result.bitmap, null, url, result.loadedParams);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadCallback(String url, Void target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult result) {
        if (callback != null) {
            callback.onLoadComplete(result.bitmap, null, url, result.loadedParams);
        }
    }

    @Override
    protected Runnable getCurrentTask(Void target) {
        // There is no view target (Void), so no task is tracked per target.
        return null;
    }

    @Override
    public void start(final String url, Void target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {
        // Same guard as in the disk-only subclass: a shut-down executor means the listener hears
        // -2L at once.
        if (requestExecutor.isShutdown()) {
            callback.onLoadComplete(null, null, url, new ImageLoadedParams(-2L));
            return;
        }

        requestExecutor.execute(new LoadTask(url, cacheType, null, callback) {

            @Override
            public void loadResource() {
                ImageLoaderResult result1 = getFromDiskCache(mmUrl, mmCacheType);
                boolean isSuccess = isValid(result1);
                if (isSuccess) {
                    addBitmapToMemoryCache(mmUrl, result1.bitmap, mmCacheType);
                    callback(result1);
                } else {
                    // Reached on a disk miss or an invalid disk bitmap, including the null result
                    // returned for ONLY_MEMORY.
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);

                    ImageLoaderResult result2 = decode(netResult);

                    isSuccess = isValid(result2);

                    if (isSuccess) {
                        addBitmapToMemoryCache(mmUrl, result2.bitmap, mmCacheType);
                    }

                    // The listener is notified before the disk write below, so delivery is not
                    // held back by it.
                    callback(result2);

                    if (isSuccess) {
                        // Writes the raw network bytes rather than the decoded bitmap, and only
                        // when decoding produced a valid image.
                        saveImageInSDCard(netResult.data, mmUrl, mmCacheType);
                    }
                }
            }
        });
    }
}
