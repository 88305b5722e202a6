/*
 * Loads bitmaps into an ImageView on a background executor, trying the disk cache, then the
 * network, and keeping successful results in the memory cache. loadImage queues a LoadTask through
 * submitTask, and the task hands its CachedBitmap to deliverResult. onResult passes a result to
 * showResult, which sets the view only while the view's URL tag still matches and then notifies
 * the listener. loadFromMemoryOrDisk and showIfAvailable serve callers that want to show an
 * already cached bitmap at once, without a task.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.CachedBitmap;
import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * bitmap图片加载类
 *
 *
 */
public class BitmapLoader extends AbstractImageViewLoader<CachedBitmap, OnLoadCompleteListener> {

    public BitmapLoader(MemoryCache memoryCache,
                        DiskCache diskCache,
                        CacheStore cacheStore,
                        ThreadPoolExecutor executor,
                        Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    public CachedBitmap loadFromMemoryOrDisk(String url, CacheType cacheType) {
        // Reads name, the previous URL set by tryLoad, so tryLoad must have run for this view
        // first. A null or recycled bitmap falls back to getBitmapFromAlternateHost, and the
        // returned CachedBitmap may still wrap null, which hasBitmap rejects.
        Bitmap bitmap = getCachedBitmap(name, url, cacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromAlternateHost(url);
        }
        return new CachedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    public CachedBitmap loadFromDisk(String url, CacheType cacheType) {
        // ONLY_MEMORY skips the disk and returns null, so loadImage goes straight to the network.
        if (cacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        Bitmap bitmap = diskCache.getBitmap(url);
        return new CachedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    public CachedBitmap decodeResponse(CacheResponse response) {
        return decodeResult(response);
    }

    public boolean hasBitmap(CachedBitmap cachedBitmap) {
        return cachedBitmap != null && cachedBitmap.isAvailable();
    }

    /**
     * 显示缓存中已经存在的图片
     *
     * @param url          String
     * @param view         View
     * @param listener     OnLoadCompleteListener
     * @param cachedBitmap CachedBitmap
     * @return boolean
     */
    public boolean showIfAvailable(String url, ImageView view, OnLoadCompleteListener listener,
                                   CachedBitmap cachedBitmap) {
        // True only when a usable bitmap was set and the listener told; false leaves both the view
        // and the listener untouched.
        if (hasBitmap(cachedBitmap)) {
            setBitmapToView(view, cachedBitmap.bitmap, url);
            if (listener != null) {
                listener.onLoadComplete(cachedBitmap.bitmap, view, url, cachedBitmap.params);
            }
            return true;
        }
        return false;
    }

    /**
     * showResult reads cachedBitmap.bitmap for the listener even when no bitmap is available,
     * which is why a null result is swapped out here.
     */
    @Override
    public void onResult(String key, ImageView target, OnLoadCompleteListener callback, CachedBitmap result) {
        // A null result, from a load that threw, is reported as a failed load.
        showResult(key, target, callback, result != null ? result : decodeResult(null));
    }

    public void showResult(String url, ImageView view, OnLoadCompleteListener listener, CachedBitmap cachedBitmap) {
        // A usable bitmap is set only if the view's URL tag still matches url. Otherwise the
        // method returns before the listener, so a result overtaken by a newer request on the same
        // view is dropped silently. Failed results and null views still reach the listener.
        if (view != null && hasBitmap(cachedBitmap)) {
            if (isSameUrl(view, url)) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("ImageViewResultLoader", "LoadImage: loading new one, no need set ImageDrawable.");
                }
                return;
            }
            if (SuningLog.logEnabled) {
                SuningLog.d("ImageViewResultLoader", "show bitmap: " + url);
            }
            setBitmapToView(view, cachedBitmap.bitmap, url);
        }
        if (listener != null) {
            listener.onLoadComplete(cachedBitmap.bitmap, view, url, cachedBitmap.params);
        }
    }

    public void loadImage(String url, ImageView imageView, OnLoadCompleteListener listener, CacheType cacheType) {
        submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {
                // 先从磁盘读取
                CachedBitmap cachedBitmap = loadFromDisk(url, cacheType);
                // A disk hit is copied to memory and delivered, and the network is never asked.
                if (hasBitmap(cachedBitmap)) {
                    cacheBitmap(url, cachedBitmap.bitmap, cacheType);
                    deliverResult(cachedBitmap);
                    return;
                }

                // 再从网络获取
                CacheResponse response = fetchFromNetwork(url, cacheType);
                cachedBitmap = decodeResponse(response);
                boolean success = hasBitmap(cachedBitmap);
                if (success) {
                    cacheBitmap(url, cachedBitmap.bitmap, cacheType);
                }
                deliverResult(cachedBitmap);
                // The raw response bytes, not the decoded bitmap, go to disk, and only after
                // deliverResult has been called.
                if (success) {
                    saveBytesToDisk(response.data, url, cacheType);
                }
            }
        });
    }

    /**
     * 显示图片
     *
     * @param view     ImageView
     * @param bitmap   Bitmap
     * @param imageUrl String
     */
    protected static void setBitmapToView(ImageView view, Bitmap bitmap, String imageUrl) {
        if (view == null) {
            return;
        }
        // A null or recycled bitmap clears the view; otherwise the new drawable records imageUrl
        // through setImageUrl.
        if (bitmap == null || bitmap.isRecycled()) {
            view.setImageDrawable(null);
            return;
        }
        SuningDrawable drawable = new SuningDrawable(view.getResources(), bitmap);
        drawable.setImageUrl(imageUrl);
        view.setImageDrawable(drawable);
    }

}
