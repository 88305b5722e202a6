/*
 * Loads a GIF for an ImageView from the memory byte cache or, on a miss, through
 * LoadUtil.drawableToByteArray, and never uses the disk cache or the network. start queues a
 * LoadTask through executeImageLoadTask, which first removes a still-queued earlier task for the
 * same view. The task's loadResource builds the drawable with LoadUtil.getGifDrawable, and
 * loadCallback puts it on the view only while the view's URL tag still matches. The Drawable cache
 * and decode overrides return null and do no work; the drawable is built only in start's
 * byte-array path.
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
public class ImageViewDrawableGifLoader extends
        ImageViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {
    private static final String TAG = "ImageViewResultLoader";

    public ImageViewDrawableGifLoader(SuningLruCache lruCache, SuningDiskCache diskCache,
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
                // Bytes, not a Drawable, are cached, so even a memory hit builds a fresh drawable
                // against this view's resources.
                byte[] gifData = getByteArrayFromMemoryCache(mmUrl,mmCacheType);
                // 不使用DiskCache
                if(gifData == null){
                	// Only non-null bytes go into the memory cache, but getGifDrawable is still
                	// called when the bytes are null, and its result is passed to callback either
                	// way.
                	gifData=LoadUtil.drawableToByteArray(res,mmUrl);
                        if (gifData != null) {
                            addByteArrayToMemoryCache(mmUrl, gifData, mmCacheType);
                        }
                        Drawable drawable =  LoadUtil.getGifDrawable(res,gifData,mmUrl);// 加载Gif
                        callback(drawable);
                }else{
                    callback(LoadUtil.getGifDrawable(res,gifData,mmUrl));// 加载Gif
                }

            }
        });
    }

}
