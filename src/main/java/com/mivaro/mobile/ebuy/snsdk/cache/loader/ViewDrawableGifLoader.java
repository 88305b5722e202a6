/*
 * Loads a GIF for a view and sets it as the view's background, using only the memory byte cache
 * and LoadUtil, with no disk cache or network. start queues a LoadTask through
 * executeImageBackLoadTask; loadResource takes bytes from memory or from
 * LoadUtil.drawableToByteArray, keeps new bytes in memory, builds a Drawable and calls back.
 * loadCallback then applies it to the view and notifies the listener. The decode and cache getters
 * inherited from the loader interface return null because the work is done on bytes inside start.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningLruCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.concurrent.ThreadPoolExecutor;

/**
 *
 * 加GIF的Loader
 *
 */
public class ViewDrawableGifLoader extends ViewLoader<Drawable, ImageLoader.OnGifLoadCompleteListener> {
    private static final String TAG = "ViewGifLoader";

    public ViewDrawableGifLoader(SuningLruCache lruCache, SuningDiskCache diskCache, NetConnector connector, ThreadPoolExecutor taskExecutor, Handler mainHandler) {
        super(lruCache, diskCache, connector, taskExecutor, mainHandler);
    }

    @Override
    public Drawable decode(NetResult netResult) {
        return null;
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
    public boolean isValid(Drawable result) {
        // A null Drawable, for example from bytes that could not be turned into a GIF, counts as a
        // failure.
        return result != null;
    }

    @Override
    public boolean memoryCallback(String url, View target, ImageLoader.OnGifLoadCompleteListener callback, Drawable result) {
        // Always false: no memory hit is delivered through this path, so every request goes
        // through start.
        return false;
    }

    @Override
    public void loadCallback(String url, View target, ImageLoader.OnGifLoadCompleteListener callback, Drawable result) {
        if (target != null) {
            if (isValid(result)) {
                // If isImageBackUrlChanged reports the view now tied to another url, the method
                // returns before setting the background, and the listener is not called either.
                if (isImageBackUrlChanged(target, url)) {
                    SuningLog.w(TAG, "LoadBackground: loading new one, no need set ImageDrawable.");
                    return;
                } else {
                    SuningLog.d(TAG,"show back gif: "+url);
                }
                target.setBackgroundDrawable(result);
            }
        }

        if (callback != null) {
            // Reached when the target is null or the drawable is invalid, so the listener may
            // receive a null Drawable.
            callback.onGifLoadComplete(url, result);
        }
    }

    @Override
    public void start(String url, View target, ImageLoader.OnGifLoadCompleteListener callback, ImageLoader.CacheType cacheType) {
        executeImageBackLoadTask(target, new LoadTask(url, cacheType, target, callback) {
            @Override
            public void loadResource() {

                Resources resources = null;
                if (mmTarget != null) {
                    // Resources come from the target view; with no target, null resources are
                    // passed to LoadUtil.
                    resources = ((View) mmTarget).getResources();
                }

                byte [] gifByte =  getByteArrayFromMemoryCache(mmUrl, mmCacheType);
                Drawable drawable = null;

                if(gifByte == null) {
                    // Bytes come from LoadUtil using the view's resources and the url; only
                    // non-null bytes are stored in memory.
                    gifByte = LoadUtil.drawableToByteArray(resources, mmUrl);
                    if(gifByte != null) {
                        addByteArrayToMemoryCache(mmUrl, gifByte, mmCacheType);
                    }

                    // gifByte may still be null here, and the resulting Drawable is passed to
                    // callback whatever it is.
                    drawable = LoadUtil.getGifDrawable(resources, gifByte, mmUrl);
                    callback(drawable);
                } else {
                    // A memory hit skips the LoadUtil byte lookup and goes straight to building
                    // the Drawable.
                    drawable = LoadUtil.getGifDrawable(resources, gifByte, mmUrl);
                    callback(drawable);
                }
            }
        });
    }
}
