/*
 * Loads GIF bytes for a URL and shows the decoded drawable as a View's background. loadGif queues
 * a task on the view that first tries the memory cache. On a miss it tries the disk cache and then
 * the network for remote URLs, or reads local paths straight from the file. The bytes it finds are
 * stored through cacheBytes, decoded with the view's resources and passed to deliverResult.
 * onResult sets the background unless the view has since been given another URL, and it notifies
 * the listener.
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
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheResponse;
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

public class FileGifViewLoader extends
        ViewLoader<Drawable, OnGifLoadCompleteListener> {

    public FileGifViewLoader(MemoryCache mem, DiskCache disk, CacheStore net,
                             ThreadPoolExecutor tpExecutor, Handler uiHandler) {
        super(mem, disk, net, tpExecutor, uiHandler);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResult(String url, View view, OnGifLoadCompleteListener listener, Drawable gif) {

        // A null drawable never replaces the current background, but the listener is still called
        // with null.
        if (view != null && hasDrawable(gif)) {

            // When the view's URL tag has moved on, the return also skips the listener call, so no
            // listener hears about this stale result.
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

    public void loadGif(final String url, final View view, final OnGifLoadCompleteListener listener, final CacheType cacheType) {

        submitTask(view, new LoadTask(url, cacheType, view, listener) {
            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {

                Resources res = null;
                // Without a target view, res stays null when it is passed to getGifDrawable.
                if (target != null) {
                    res = target.getResources();
                }

                byte[] cached = getCachedBytes(url, cacheType);
                byte[] disk = null;

                if (cached == null) {

                    // From memory fail then from disk.
                    boolean file = LoadUtil.isFile(url);
                    // Local file paths never consult the disk cache or the network.
                    if (!file) {
                        disk = getDiskBytes(url, cacheType);
                    }

                    CacheResponse response = null;
                    if (disk == null) {
                        if (file) {
                            // From local file.
                            disk = LoadUtil.fileToByteArray(url);

                            if (disk != null) {
                                cacheBytes(url, disk, cacheType);
                            }
                            // Decoding and delivery run even when the file read returned null, so
                            // a missing file is delivered as whatever getGifDrawable gives for
                            // null bytes.
                            Drawable gif = LoadUtil.getGifDrawable(res, disk, url);
                            deliverResult(gif);
                        } else {
                            // From network.
                            response = fetchFromNetwork(url, cacheType);
                            byte[] bytes = null;
                            // A null or unsuccessful response leaves bytes null; nothing is cached
                            // or saved, yet a result is still delivered.
                            if (response != null && response.isSuccessful()) {
                                bytes = response.data;
                            }

                            if (bytes != null) {
                                cacheBytes(url, bytes, cacheType);
                            }
                            Drawable gif = LoadUtil.getGifDrawable(res, bytes, url);
                            deliverResult(gif);

                            // The disk write comes after delivery, so the drawable is handed on
                            // before the bytes are saved.
                            if (bytes != null) {
                                saveBytesToDisk(bytes, url, cacheType);
                            }
                        }
                    } else {
                        cacheBytes(url, disk, cacheType);

                        Drawable gif = LoadUtil.getGifDrawable(res, disk, url);
                        deliverResult(gif);
                    }

                } else {// From memory.
                    // A memory hit is passed through cacheBytes again before it is decoded.
                    cacheBytes(url, cached, cacheType);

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
