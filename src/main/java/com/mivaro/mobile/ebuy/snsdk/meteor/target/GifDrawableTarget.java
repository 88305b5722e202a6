/*
 * Receives a Drawable from Glide without any view and starts it when it is a GifDrawable. It then
 * reports the drawable to the LoadListener on the target's handler thread with a null view.
 * Failures report an empty ImageInfo.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

/**
 * The type Gif drawable target.
 */
public class GifDrawableTarget extends MeteorTarget<Drawable> {

    /**
     * Instantiates a new Gif drawable target.
     * @param handler the handler
     */
    public GifDrawableTarget(Handler handler) {
        super(handler);
    }


    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(null, new ImageInfo());
                }
            });
        }
    }

    @Override
    public void onResourceReady(final Drawable resource, Transition<? super Drawable> glideAnimation) {
        // Only GifDrawable results are started here; any other drawable is passed on untouched.
        // The animation is started before the listener runs. If the drawable does not report
        // running after the first call, start is called once more.
        if (null != resource && resource instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) resource;
            // 启动Gif动画
            gifDrawable.start();
            if (!gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }

        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(null, new ImageInfo(resource));
                }
            });
        }
    }
}
