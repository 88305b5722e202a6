/*
 * Loads bitmaps into an ImageView the way BitmapLoader does, but passes each bitmap decoded from
 * the network through HwImgSrManager.getSrImage before caching and delivering it. The processed
 * bitmap, not the response bytes, is written to the disk cache as PNG, so later disk hits return
 * it directly and skip that step. Display follows the same path: the task delivers a CachedBitmap,
 * and onResult hands it to showResult, which sets the view only while its URL tag still matches.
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
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.HwImgSrManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 华为图像超分ImageView图片加载器类。
 */
public class SrBitmapLoader extends AbstractImageViewLoader<CachedBitmap, OnLoadCompleteListener> {

    public SrBitmapLoader(MemoryCache memoryCache,
                          DiskCache diskCache,
                          CacheStore cacheStore,
                          ThreadPoolExecutor executor,
                          Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    public CachedBitmap loadFromMemoryOrDisk(String url, CacheType cacheType) {
        // Uses name from tryLoad and falls back to getBitmapFromAlternateHost for a null or
        // recycled bitmap; the result may still wrap null.
        Bitmap bitmap = getCachedBitmap(name, url, cacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = getBitmapFromAlternateHost(url);
        }
        return new CachedBitmap(bitmap, new ImageLoadedParams(0L));
    }

    public CachedBitmap loadFromDisk(String url, CacheType cacheType) {
        // ONLY_MEMORY returns null, so loadImage skips to the network.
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

    public boolean showIfAvailable(String url, ImageView view, OnLoadCompleteListener listener,
                                   CachedBitmap cachedBitmap) {
        // True only after a usable bitmap is shown and the listener notified; false changes
        // nothing.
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
     * showResult reads cachedBitmap.bitmap for the listener even on failure, which is why null is
     * replaced here.
     */
    @Override
    public void onResult(String key, ImageView target, OnLoadCompleteListener callback, CachedBitmap result) {
        // A null result, from a load that threw, is reported as a failed load.
        showResult(key, target, callback, result != null ? result : decodeResult(null));
    }

    public void showResult(String url, ImageView view, OnLoadCompleteListener listener, CachedBitmap cachedBitmap) {
        // A usable bitmap for a view whose URL tag has changed is dropped and the listener is not
        // called; failures and null views still reach the listener.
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
                // Disk hits are delivered as stored and are not passed through getSrImage again.
                if (hasBitmap(cachedBitmap)) {
                    cacheBitmap(url, cachedBitmap.bitmap, cacheType);
                    deliverResult(cachedBitmap);
                    return;
                }

                // 再从网络获取
                CacheResponse response = fetchFromNetwork(url, cacheType);
                cachedBitmap = decodeResponse(response);
                boolean success = hasBitmap(cachedBitmap);
                if(success){
                    //华为图像超分处理
                    //如果返回值为null或者已经被回收，则使用未超分的图片；
                    //若不为null且未被回收，则使用超分后的图片
                    Bitmap bitmapSr = HwImgSrManager.getInstance().getSrImage(cachedBitmap.bitmap);
                    if (bitmapSr != null && !bitmapSr.isRecycled()) {
                        // The processed bitmap replaces the decoded one inside the same
                        // CachedBitmap, so the memory cache, the delivered result and the disk
                        // copy all get the same bitmap.
                        cachedBitmap.bitmap = bitmapSr;
                    }
                    cacheBitmap(url, cachedBitmap.bitmap, cacheType);
                }
                deliverResult(cachedBitmap);
                if(success){
                    // Runs after delivery and only on success; it compresses the bitmap instead of
                    // saving the response bytes.
                    saveToDisk(cachedBitmap.bitmap, url, cacheType);
                }
            }
        });
    }

    protected static void setBitmapToView(ImageView view, Bitmap bitmap, String imageUrl) {
        if (view == null) {
            return;
        }
        // A null or recycled bitmap clears the view; otherwise the drawable records imageUrl
        // through setImageUrl.
        if (bitmap == null || bitmap.isRecycled()) {
            view.setImageDrawable(null);
            return;
        }
        SuningDrawable drawable = new SuningDrawable(view.getResources(), bitmap);
        drawable.setImageUrl(imageUrl);
        view.setImageDrawable(drawable);
    }

    private void saveToDisk(Bitmap bitmap, String url, CacheType cacheType) {
        if (cacheType == CacheType.ONLY_MEMORY) { // 仅内存缓存，不写磁盘。
            return;
        }
        // PNG is lossless, so the quality value of 100 does not change the output.
        diskCache.putBitmap(bitmap, url, Bitmap.CompressFormat.PNG, 100);
    }

}
