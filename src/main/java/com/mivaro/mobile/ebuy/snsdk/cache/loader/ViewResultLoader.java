/*
 * Loads an image for a URL and installs it as a View's background, looking in memory first, then
 * in a background task on disk, then on the network. start passes a LoadTask to
 * executeImageBackLoadTask; its loadResource tries disk and otherwise fetches and decodes from the
 * network. Each valid bitmap is added to the memory cache and handed to callback, and network
 * bytes are written to disk afterwards. memoryCallback applies a result already found in memory,
 * while loadCallback applies the background result unless the view has moved on to another URL.
 * ImageLoadedParams holds 0 for memory hits and -1 for disk hits.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片后台加载逻辑，将图片设置为View的背景
 * */
public class ViewResultLoader extends ViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener>{

    private static final String TAG = "ImageViewResultLoader";

    public ViewResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache,
                            NetConnector connector, ThreadPoolExecutor executor, Handler handler) {
        super(memoryCache, diskCache, connector, executor, handler);
    }

    @Override
    public ImageLoaderResult decode(NetResult response) {
        return trans2Result(response);
    }

    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {

        // The first lookup also takes lastImageUrl; if it gives nothing or a recycled bitmap, a
        // second lookup by url alone is tried. The result is wrapped even when the bitmap is null,
        // so callers must check isValid.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromMemoryCache2(url);
        }
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {

        Bitmap bitmap = null;
        // ONLY_MEMORY skips the disk and returns null rather than an empty result; isValid treats
        // both as a miss.
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return null;
        }
        bitmap = diskCache.getImage(url);
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public boolean isValid(ImageLoaderResult result) {
        // A null result counts as invalid, so callers need no separate null check before using it.
        return result != null && result.isImageValid();
    }

    @Override
    public boolean memoryCallback(String url, View view, ImageLoader.OnLoadCompleteListener listener, ImageLoaderResult result) {

        // Returns true only when the image was applied and the listener told, so false tells the
        // caller nothing was shown from memory.
        if (isValid(result)) {
            setImageBackground(view, result.bitmap, url);
            if (listener != null) {
                listener.onLoadComplete(result.bitmap, view, url, result.loadedParams);
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadCallback(String url, View view, ImageLoader.OnLoadCompleteListener listener, ImageLoaderResult result) {

        if (view != null) {
            if (isValid(result)) {
                // If a newer load has been bound to this view, the stale bitmap is dropped; the
                // early return also means the listener is not called for it.
                if (isImageBackUrlChanged(view, url)) {
                    SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                    return;
                } else {
                    SuningLog.d(TAG, "show back bitmap: " + url);
                    setImageBackground(view, result.bitmap, url);
                }
            }
        }
        // Reached for invalid results too, so the listener also hears of failures, with whatever
        // bitmap the result holds.
        if (listener != null) {
            listener.onLoadComplete(result.bitmap, view, url, result.loadedParams);
        }
    }

    @Override
    public void start(final String url, final View view, final ImageLoader.OnLoadCompleteListener listener, final ImageLoader.CacheType cacheType) {
        executeImageBackLoadTask(view, new BaseLoader<View, ImageLoaderResult, ImageLoader.OnLoadCompleteListener>.LoadTask(url, cacheType, view, listener) {
            @Override
            public void loadResource() {

                // A valid disk hit is promoted to the memory cache before the callback, and the
                // network is then skipped.
                ImageLoaderResult diskResult = getFromDiskCache(mmUrl, mmCacheType);
                if (isValid(diskResult)) {
                    addBitmapToMemoryCache(mmUrl, diskResult.bitmap, mmCacheType);

                    callback(diskResult);
                } else {
                    NetResult response = getFromNetServer(mmUrl, mmCacheType);
                    //解码出bitmap对象
                    ImageLoaderResult decodeResult = decode(response);
                    // The bitmap goes into memory before the callback, and the bytes go to disk
                    // only after it, so the view is updated without waiting on the disk write;
                    // invalid decodes are neither cached nor saved.
                    boolean valid = isValid(decodeResult);
                    if (valid) {
                        //加入内存缓存
                        addBitmapToMemoryCache(mmUrl, decodeResult.bitmap, mmCacheType);
                    }
                    //回调视图层
                    callback(decodeResult);
                    //若为网络请求，则加入本地
                    if (valid) {
                        // Saves the encoded bytes as received, not the decoded bitmap.
                        saveImageInSDCard(response.data, mmUrl, mmCacheType);
                    }
                }
            }
        });
    }

    private static void setImageBackground(final View view, Bitmap bitmap, final String url) {
        if (view == null || bitmap == null) {
            return;
        }
        // A recycled bitmap cannot be drawn, so the background is cleared instead of wrapping it.
        if (bitmap.isRecycled()) {
            view.setBackgroundDrawable(null);
        } else {
            SuningDrawable drawable = new SuningDrawable(view.getResources(), bitmap);
            drawable.setImageUrl(url);
            view.setBackgroundDrawable(drawable);
        }
    }
}
