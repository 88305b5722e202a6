/*
 * Loads GIFs into an ImageView from a local file or a remote URL on a background executor. It
 * reads the memory cache first, then the disk cache for remote URLs only, then the file or the
 * network. The task decodes the bytes with LoadUtil.getGifDrawable and delivers the drawable, and
 * onResult sets it only while the view's URL tag still matches, then tells the listener. Bytes
 * found at any stage are put into the memory cache.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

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

/**
 * 本地文件或网络Gif图片的ImageView加载类
 */
public class GifFileLoader extends AbstractImageViewLoader<Drawable, OnGifLoadCompleteListener> {

    public GifFileLoader(MemoryCache memoryCache,
                         DiskCache diskCache,
                         CacheStore cacheStore,
                         ThreadPoolExecutor executor,
                         Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    @Override
    public void onResult(String url, ImageView view, OnGifLoadCompleteListener listener, Drawable drawable) {
        // A valid drawable for a view whose URL tag has moved on returns before the listener. A
        // null drawable or null view still reaches the listener with whatever was delivered.
        if (view != null && isValidDrawable(drawable)) {
            if (isSameUrl(view, url)) {
                if (SuningLog.logEnabled) {
                    SuningLog.w("ImageViewResultLoader", "Load Gif Image: loading new one, no need set ImageDrawable.");
                }
                return;
            } else {
                if (SuningLog.logEnabled) {
                    SuningLog.d("ImageViewResultLoader", "show gif image: " + url);
                }
                view.setImageDrawable(drawable);
            }
        }
        if (listener != null) {
            listener.onGifLoadComplete(url, drawable);
        }
    }

    public void loadGifFromFile(String url, ImageView imageView, OnGifLoadCompleteListener listener, CacheType cacheType) {
        submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {
                // target may be null, in which case resources stays null and is passed to the
                // decoder that way.
                Resources resources = null;
                if (target != null) {
                    resources = target.getResources();
                }
                byte[] byteArray = getCachedBytes(url, cacheType);
                // Local files are never looked up in the disk cache and, further down, never saved
                // to it.
                boolean isLocalFile = LoadUtil.isFile(url);
                if (!isLocalFile && byteArray == null) {
                    byteArray = getDiskBytes(url, cacheType);
                }
                boolean success = byteArray != null;
                if (!success) {
                    // An unreadable file leaves byteArray null, yet the decoder is still called
                    // and whatever it returns is delivered, so the listener still hears back.
                    if (isLocalFile) {
                        byteArray = LoadUtil.fileToByteArray(url);
                        if (byteArray != null) {
                            cacheBytes(url, byteArray, cacheType);
                        }
                        Drawable drawable = LoadUtil.getGifDrawable(resources, byteArray, url);
                        deliverResult(drawable);
                    } else {
                        CacheResponse response = fetchFromNetwork(url, cacheType);
                        // Data from a null or unsuccessful response is ignored, leaving byteArray
                        // null.
                        if (response != null && response.isSuccessful()) {
                            byteArray = response.data;
                        }
                        if (byteArray != null) {
                            cacheBytes(url, byteArray, cacheType);
                        }
                        Drawable drawable = LoadUtil.getGifDrawable(resources, byteArray, url);
                        deliverResult(drawable);
                        // Disk is written only after delivery, and only with bytes that came from
                        // the network.
                        if (byteArray != null) {
                            saveBytesToDisk(byteArray, url, cacheType);
                        }
                    }
                } else {
                    // Both memory hits and disk hits reach here, so a disk hit is copied into
                    // memory.
                    cacheBytes(url, byteArray, cacheType);
                    Drawable drawable = LoadUtil.getGifDrawable(resources, byteArray, url);
                    deliverResult(drawable);
                }
            }
        });
    }

    /**
     * Only null counts as invalid; any drawable the decoder returns is shown.
     */
    public boolean isValidDrawable(Drawable drawable) {
        return drawable != null;
    }

}
