/*
 * Loads a bitmap for a view from the disk cache only, reporting to an OnLoadCompleteListener
 * through the view-aware parent's callback path. start hands a LoadTask to
 * executeImageBackLoadTask with the target view; loadResource reads disk, copies a valid bitmap
 * into memory and always calls back. The size set through setImageSize is read at load time on the
 * worker thread, so it applies to every later load made by this instance.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 适用于加载图片，但需要回调view和url的场景
 *
 */
public class ViewResultDiskLoader extends ViewResultLoader {
    private static final String TAG = "ViewResultDiskLoader";

    /**
     * Zero until setImageSize is called; both this and imageHeight must be positive for a sized
     * disk read.
     */
    private int imageWidth;
    private int imageHeight;

    public ViewResultDiskLoader(SuningLruCache lruCache, SuningDiskCache diskCache, NetConnector connector, ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(lruCache, diskCache, connector, taskExecutor, mainHandler);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        // The parent's lastImageUrl is passed alongside the url; the result may hold a null
        // bitmap, which isValid then rejects.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);

        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap;
        // Each dimension must be above zero: setImageSize(0, 300) fails the check and reads the
        // image unsized.
        if (imageWidth>0 && imageHeight>0){
            bitmap = diskCache.getDiskImage(url,imageWidth,imageHeight);
        } else{
            bitmap = diskCache.getDiskImage(url);
        }

        // The cacheType argument is not consulted here, so an ONLY_MEMORY request still reads
        // disk.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public void start(final String url, View target, final ImageLoader.OnLoadCompleteListener callback, final ImageLoader.CacheType cacheType) {
        executeImageBackLoadTask(target, new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() {

                ImageLoaderResult result1 = getFromDiskCache(mmUrl, mmCacheType);
                boolean isSuccess = isValid(result1);
                if (isSuccess) {
                    addBitmapToMemoryCache(mmUrl, result1.bitmap, mmCacheType);
                }
                // Runs on both success and failure, so a disk miss reaches the callback as an
                // invalid result, with no network fallback.
                callback(result1);
            }
        });
    }
}
