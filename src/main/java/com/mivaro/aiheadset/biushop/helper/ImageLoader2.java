/*
 * Loads a remote image into an ImageView through Glide. The URL is first rewritten by
 * UrlUtils.normalizeUrl, then requested with full disk caching at normal priority, and the given
 * resource shows while loading and on failure. A lazily created singleton, guarded by a double
 * null check, is the entry point.
 */
package com.mivaro.aiheadset.biushop.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.HeadsetApplication;

public class ImageLoader2 {

    private static ImageLoader2 instance;

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) {
                    instance = new ImageLoader2();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, int holderResId, String url, ImageView target) {
        url = UrlUtils.normalizeUrl(url);
        // Binding Glide to the application context ties the request to the app's lifetime rather
        // than to a screen's.
        Glide.with(HeadsetApplication.getAppInstance().getApplicationContext())
                .load(url)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.NORMAL)
                        .placeholder(holderResId)
                        .error(holderResId))
                .into(target);

    }
}
