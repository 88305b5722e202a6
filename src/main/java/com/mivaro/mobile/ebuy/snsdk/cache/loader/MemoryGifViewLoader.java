/*
 * Shows a GIF drawable as a View's background using only the memory cache and
 * LoadUtil.drawableToByteArray, never the disk cache or the network. loadGif queues a task keyed
 * on the view that looks up cached bytes. On a miss it builds the bytes from the URL with the
 * view's resources and stores them in memory. It then decodes them and passes the drawable to
 * deliverResult. onResult applies the drawable unless the view's URL tag has moved on.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.cache.DiskCache;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.CacheType;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader.OnGifLoadCompleteListener;
import com.mivaro.mobile.ebuy.snsdk.cache.MemoryCache;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class MemoryGifViewLoader extends
        ViewLoader<Drawable, OnGifLoadCompleteListener> {

    public MemoryGifViewLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                               ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResult(String url, View view, OnGifLoadCompleteListener listener, Drawable gif) {

        // A null drawable leaves the background alone; the listener still receives the null.
        if (view != null && hasDrawable(gif)) {

            // A stale result returns early and skips the listener as well.
            if (isUrlChanged(view, url)) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("ViewGifLoader", "LoadBackground: loading new one, no need set ImageDrawable.");
                }
                return;
            }
            if (SuningLog.logEnabled) {
                SuningLog.d("ViewGifLoader", "show back gif: " + url);
            }
            view.setBackgroundDrawable(gif);
        }

        if (listener != null) {
            listener.onGifLoadComplete(url, gif);
        }
    }


    public void loadGif(String url, View view, OnGifLoadCompleteListener listener, CacheType cacheType) {

        submitTask(view, new LoadTask(url, cacheType, view, listener) {

            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {

                Resources res = null;
                // res stays null when the task has no target view.
                if (target != null) {
                    res = target.getResources();
                }

                byte[] cached = getCachedBytes(url, cacheType);

                // On a miss, the bytes come from drawableToByteArray. Only non-null bytes are
                // cached, while decoding and delivery run even for null.
                if (cached == null) {

                    // From memory fail then from disk.
                    byte[] result = LoadUtil.drawableToByteArray(res, url);
                    if (result != null) {
                        cacheBytes(url, result, cacheType);
                    }

                    Drawable gif = LoadUtil.getGifDrawable(res, result, url);
                    deliverResult(gif);

                } else {// From memory.
                    // A memory hit is decoded directly and, unlike the miss path, is not stored
                    // again.
                    Drawable gif = LoadUtil.getGifDrawable(res, cached, url);
                    deliverResult(gif);
                }
            }
        });
    }

    public boolean hasDrawable(Drawable gif) {
        return gif != null;
    }

}
