/*
 * Loads GIF resources into an ImageView on a background executor. It checks the memory cache
 * first; otherwise it gets the bytes from LoadUtil.drawableToByteArray using the view's resources
 * and the url. No disk or network step is taken. Decoded drawables reach onResult, which applies
 * them only while the view's URL tag still matches, then notifies the listener.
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
import com.mivaro.mobile.ebuy.snsdk.cache.net.CacheStore;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 资源Gif图片的ImageView加载类
 */
public class GifResultLoader extends AbstractImageViewLoader<Drawable, OnGifLoadCompleteListener> {

    public GifResultLoader(MemoryCache memoryCache,
                           DiskCache diskCache,
                           CacheStore cacheStore,
                           ThreadPoolExecutor executor,
                           Handler handler) {
        super(memoryCache, diskCache, cacheStore, executor, handler);
    }

    @Override
    public void onResult(String url, ImageView view, OnGifLoadCompleteListener listener, Drawable drawable) {
        // A valid drawable for a view whose URL tag no longer matches is dropped without calling
        // the listener; null drawables and null views still reach the listener.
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

    public void loadGif(String url, ImageView imageView, OnGifLoadCompleteListener listener, CacheType cacheType) {
        submitTask(imageView, new LoadTask(url, cacheType, imageView, listener) {
            @Override
            public void loadInBackground() throws IOException, OutOfMemoryError {
                Resources resources = null;
                if (target != null) {
                    resources = target.getResources();
                }
                // 先从本地内存读取,
                byte[] byteArray = getCachedBytes(url, cacheType);
                // On a memory miss the resource bytes are cached only when found, but decoding and
                // delivery happen either way, so a missing resource still produces a delivered
                // result.
                if (byteArray == null) {
                    // 再从资源中获取
                    byteArray = LoadUtil.drawableToByteArray(resources, url);
                    if (byteArray != null) {
                        cacheBytes(url, byteArray, cacheType);
                    }
                    Drawable drawable = LoadUtil.getGifDrawable(resources, byteArray, url);
                    deliverResult(drawable);
                } else {
                    // Unlike GifFileLoader, a memory hit is decoded without being put back into
                    // the cache.
                    Drawable drawable = LoadUtil.getGifDrawable(resources, byteArray, url);
                    deliverResult(drawable);
                }
            }
        });
    }

    /**
     * Only a null drawable is rejected.
     */
    public boolean isValidDrawable(Drawable drawable) {
        return drawable != null;
    }
}
