/*
 * Loads bitmaps for ImageViews through a memory, disk and network chain, wrapping each bitmap in
 * an ImageLoaderResult that is shown in the view and passed to a completion listener. The memory
 * lookup returns at once, while start builds a LoadTask that tries the disk cache, then downloads
 * and decodes the image and swaps in HwImgSrManager's processed bitmap when one comes back.
 * Bitmaps from disk or network are put into the memory cache before the listener runs. Only
 * network downloads are then written back to disk.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoadedParams;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoaderResult;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.HwImgSrManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

public class HwImageViewResultLoader extends ImageViewLoader<ImageLoaderResult, ImageLoader.OnLoadCompleteListener> {

    private static final String TAG = "ImageViewResultLoader";

    public HwImageViewResultLoader(SuningLruCache memoryCache, SuningDiskCache diskCache, NetConnector netConnector, ThreadPoolExecutor requestExecutor, Handler handler) {
        super(memoryCache, diskCache, netConnector, requestExecutor, handler);
    }


    @Override
    public ImageLoaderResult getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        // The first lookup uses the inherited lastImageUrl together with url; a recycled bitmap is
        // treated like a miss so the fallback lookup gets a chance.
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, url, cacheType);
        if (bitmap == null || bitmap.isRecycled()) {
            // 从同一图片在其他CDN域名下的内存缓存中查找
            bitmap = getBitmapFromMemoryCache2(url);
        }
        // A result is returned even on a miss, with a null bitmap, so callers must use isValid
        // rather than a null check; memory hits carry 0L in their params, disk hits -1L.
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(0L));
    }

    @Override
    public ImageLoaderResult getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            // Returning null makes isValid false, so start falls through to the network.
            return null;
        }
        Bitmap bitmap = diskCache.getImage(url);
        return new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
    }

    @Override
    public ImageLoaderResult decode(NetResult netResult) {
        return trans2Result(netResult);
    }

    @Override
    public boolean isValid(ImageLoaderResult imageLoaderResult) {
        // Null-tolerant, so the null from an ONLY_MEMORY disk lookup counts as a miss.
        return imageLoaderResult != null && imageLoaderResult.isImageValid();
    }

    @Override
    public boolean memoryCallback(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult imageLoaderResult) {
        if (isValid(imageLoaderResult)) {
            setImageDrawable(target, imageLoaderResult.bitmap, url);
            if (callback != null) {
                callback.onLoadComplete(imageLoaderResult.bitmap, target, url, imageLoaderResult.loadedParams);
            }
            return true;
        }
        // On an invalid result the view and listener are left untouched and false is returned.
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoaderResult imageLoaderResult) {
        if (target != null && isValid(imageLoaderResult)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "LoadImage: loading new one, no need set ImageDrawable.");
                // Returning here skips the listener as well, because the view has moved on to
                // another URL.
                return;
            } else {
                SuningLog.d(TAG, "show bitmap: " + url);
                setImageDrawable(target, imageLoaderResult.bitmap, url);
            }
        }
        // Reached for invalid results and for a null target too, so the listener also hears about
        // failed loads.
        if (callback != null) {
            callback.onLoadComplete(imageLoaderResult.bitmap, target, url, imageLoaderResult.loadedParams);
        }
    }

    @Override
    public void start(String url, ImageView target, ImageLoader.OnLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        LoadTask loadTask = new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() {
                // try to load from cache
                ImageLoaderResult po = getFromDiskCache(mmUrl, mmCacheType);
                if (isValid(po)) {
                    // A disk hit is promoted to memory so the next memory lookup finds it.
                    addBitmapToMemoryCache(mmUrl, po.bitmap, mmCacheType);
                    callback(po);
                } else {
                    // load from internet
                    // 一步一步的来，每一步产生的对象都尽可能的用更短的生命周期
                    // 每一步操作都要判断有效性
                    NetResult netResult = getFromNetServer(mmUrl, mmCacheType);
                    po = decode(netResult);
                    boolean imageValid = isValid(po);
                    if (imageValid) {
                        // 对于刚下载下来的图片，通过解析超分处理
                        Bitmap bitmap = HwImgSrManager.getInstance().getSrImage(po.bitmap);
                        // When no usable processed bitmap comes back, the decoded bitmap is kept
                        // unchanged.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            po.bitmap = bitmap;
                        }
                        addBitmapToMemoryCache(mmUrl, po.bitmap, mmCacheType);
                    }
                    // Runs whether or not decoding succeeded, so the listener learns of failures.
                    callback(po);
                    if (imageValid) {
                        // The disk write comes after the listener and stores the processed bitmap
                        // if one replaced the decoded one.
                        saveImageInSdCard(po.bitmap, mmUrl, mmCacheType);
                    }
                }
            }
        };
        executeImageLoadTask(target, loadTask);
    }

    protected static void setImageDrawable(ImageView imageView, Bitmap bitmap, String imageWebUrl) {
        if (imageView == null) {
            return;
        }

        // A null or recycled bitmap clears the view instead of leaving a stale image.
        if (bitmap != null && !bitmap.isRecycled()) {
            SuningDrawable drawable = new SuningDrawable(imageView.getResources(), bitmap);
            drawable.setImageUrl(imageWebUrl);
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private void saveImageInSdCard(Bitmap bitmap, String url, ImageLoader.CacheType cacheType) {
        if (cacheType == ImageLoader.CacheType.ONLY_MEMORY) {
            return;
        }
        // PNG is lossless, so Android ignores the quality value of 100 for this format.
        diskCache.saveImage(bitmap, url, Bitmap.CompressFormat.PNG, 100);
    }

}
