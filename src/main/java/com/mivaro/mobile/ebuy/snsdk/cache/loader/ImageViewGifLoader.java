/*
 * Loads a GIF for an ImageView, trying the memory byte cache first. For non-file URLs it then
 * tries the disk cache, and on a miss it reads a local file or fetches from the network. start
 * queues one LoadTask per view through executeImageLoadTask, which removes a still-queued earlier
 * task for that view. The task's loadResource walks the sources in that order, puts any bytes
 * found into the memory byte cache and builds the drawable with LoadUtil.getGifDrawable.
 * loadCallback sets the drawable only if the view's URL tag still matches, and the Drawable cache
 * and decode overrides return null and play no part in this path.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * ImageView 加载 Gif 图片.
 */
public class ImageViewGifLoader extends
        ImageViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {
    private static final String TAG = "ImageViewResultLoader";

    public ImageViewGifLoader(SuningLruCache lruCache, SuningDiskCache diskCache,
            NetConnector connector, ThreadPoolExecutor executor, Handler handler) {
        super(lruCache, diskCache, connector, executor, handler);
    }

    @Override
    public Drawable getFromMemoryCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable getFromDiskCache(String url, ImageLoader.CacheType cacheType) {
        return null;
    }

    @Override
    public Drawable decode(NetResult netResult) {
        return null;
    }

    @Override
    public boolean isValid(Drawable result) {
        return result != null;
    }

    @Override
    public boolean memoryCallback(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener listener, Drawable result) {
        return false;
    }

    @Override
    public void loadCallback(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener listener, Drawable result) {
        if (target != null && isValid(result)) {
            if (isImageUrlChanged(target, url)) {
                SuningLog.w(TAG, "Load Gif Image: loading new one, no need set ImageDrawable.");
                return;
            }
            // 更新ImageView
            SuningLog.d(TAG, "show gif image: " + url);
            target.setImageDrawable(result);
        }
        if (listener != null) {
            listener.onGifLoadComplete(url, result);
        }
    }

    public void start(String url, ImageView target, ImageLoader.OnGifLoadCompleteListener listener, ImageLoader.CacheType cacheType) {
        executeImageLoadTask(target, new LoadTask(url, cacheType, target, listener) {
            @Override
            public void loadResource() {
                Resources res = null;
                if (mmTarget != null) {
                    res = mmTarget.getResources();
                }
                byte[] gifData = getByteArrayFromMemoryCache(mmUrl,mmCacheType);
                // Files are read directly, so the disk cache is checked only for non-file URLs,
                // and a file URL missing from memory goes straight to fileToByteArray.
                boolean isFile = LoadUtil.isFile(mmUrl);
                if (!isFile && gifData == null) {
                    gifData = getGifDataFromDiskCache(mmUrl,mmCacheType);
                }
                if (gifData == null) {
                    if (isFile) {
                        gifData = LoadUtil.fileToByteArray(mmUrl);
                        if (gifData != null) {
                            addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
                        }
                        Drawable drawable =  LoadUtil.getGifDrawable(res,gifData,mmUrl);// 加载Gif
                        callback(drawable);
                    } else {
                        // 从网络加载
                         NetResult netData = getFromNetServer(mmUrl,mmCacheType);
                        // A null NetResult, or one where isSuccess is false, leaves gifData null.
                        // In that case nothing is cached or saved, but getGifDrawable is still
                        // called with null and its result is passed to callback.
                        if(null != netData){
                            if(netData.isSuccess()){
                                gifData = netData.data;
                            }
                        }
                        if (gifData != null) {
                            addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
                        }
                        Drawable drawable = LoadUtil.getGifDrawable(res,gifData,mmUrl);// 加载Gif
                        callback(drawable);
                        // The write to the SD card comes after callback, so display does not wait
                        // on it. File URLs never reach this branch, because their data already
                        // lives on disk.
                        if (gifData != null) {
                            saveImageInSDCard(gifData, mmUrl, mmCacheType);
                        }
                    }
                } else {
                    // A memory or disk hit is put back into the memory byte cache, so a disk hit
                    // is promoted to memory for the next request.
                    addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
                    callback(LoadUtil.getGifDrawable(res,gifData,mmUrl));
                }
            }
        });
    }

}
