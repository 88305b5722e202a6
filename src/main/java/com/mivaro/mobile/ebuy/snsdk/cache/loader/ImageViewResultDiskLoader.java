/*
 * Loads a bitmap for an ImageView from the disk cache only, optionally sized to a preset width and
 * height, and copies valid results into the memory cache. start wraps the work in a LoadTask
 * queued through executeImageLoadTask, so a newer request for the same view removes a still-queued
 * older one. No network fetch is made.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拉取本地Image.
 */
public class ImageViewResultDiskLoader extends ImageViewResultLoader {

    public ImageViewResultDiskLoader(SuningLruCache lruCache, SuningDiskCache diskCache,
                                     NetConnector connector, ThreadPoolExecutor executor, Handler handler) {
        super(lruCache, diskCache, connector, executor, handler);
    }

    private static final String TAG = "ImageViewResultDiskLoader";

    private int imageWidth;

    private int imageHeight;

    /**
     * The size is instance state read when each task runs. It therefore applies to every later
     * load through this loader, including tasks already queued. A zero or negative value in either
     * dimension means unsized decoding.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {

        // The lookup passes lastImageUrl, the URL the view held before the latest isNeedLoad call,
        // together with url. The bitmap is wrapped even when it is null, so the result object
        // itself is never null.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);

        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        Bitmap bitmap = null;
        if (imageWidth > 0 && imageHeight > 0) { // 显示图片本地加载适配
            bitmap = diskCache.getDiskImage(url, imageWidth, imageHeight);
        } else {
            bitmap = diskCache.getDiskImage(url);
        }
        // Disk results carry -1L, where memory results carry 0L.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public void start(String url, ImageView target, ImageLoader.OnLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        LoadTask task = new LoadTask(url, cacheType, target, listener) {

            @Override
            public void loadResource() {
            	ImageLoaderResult result = getFromDiskCache(mmUrl,mmCacheType); // 加载Bitmap

                if (isValid(result)) {
                    addBitmapToMemoryCache(mmUrl, result.bitmap, mmCacheType);
                }
                // callback is reached whether or not the result is valid; only the memory-cache
                // copy depends on isValid.
                callback(result);
            }
        };
        executeImageLoadTask(target, task);
    }

}
