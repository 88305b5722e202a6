/*
 * Variant of BitmapLoader that reads bitmaps only from the disk cache, decodes them at the size
 * given to setSize, and never goes to the network. The size lives in fields on the loader, so
 * every load through one instance shares it.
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
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * bitmap图片加载类
 *
 */
public class ResizedBitmapLoader extends BitmapLoader {

    /**
     * Zero until setSize is called. The task reads it when it runs, not when it is queued, so a
     * later setSize changes a load that is still pending.
     */
    private int width;

    private int height;

    public ResizedBitmapLoader(MemoryCache memoryCache,
                               DiskCache diskCache,
                               CacheStore cacheStore,
                               ThreadPoolExecutor executor,
                               Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    /**
     * 设置尺寸
     *
     * @param width  int
     * @param height int
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public CachedBitmap loadFromMemoryOrDisk(String url, CacheType cacheType) {
        // Unlike BitmapLoader, there is no alternate-host fallback here.
        Bitmap bitmap = getCachedBitmap(name, url, cacheType);
        return new CachedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public CachedBitmap loadFromDisk(String url, CacheType cacheType) {
        // Both sides must be positive to scale: setSize(200, 100) decodes at 200 by 100, while
        // setSize(0, 100) falls back to a full decode. cacheType is not consulted, so ONLY_MEMORY
        // still reads the disk.
        Bitmap bitmap = (width > 0 && height > 0) ? diskCache.decodeScaledBitmap(url, width, height) : diskCache.decodeBitmap(url);
        return new CachedBitmap(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public void loadImage(String url, ImageView imageView, OnLoadCompleteListener listener, CacheType cacheType) {
        submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {
                // 先从磁盘读取
                CachedBitmap cachedBitmap = loadFromDisk(url, cacheType);
                // Only hits reach the memory cache, but a miss is delivered too, so the listener
                // learns of it.
                if (hasBitmap(cachedBitmap)) {
                    cacheBitmap(url, cachedBitmap.bitmap, cacheType);
                }
                deliverResult(cachedBitmap);
            }
        });
    }

}
