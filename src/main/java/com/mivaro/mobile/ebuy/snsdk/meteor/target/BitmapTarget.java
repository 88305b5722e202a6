/*
 * Receives a decoded Bitmap from Glide without any view and hands it to the LoadListener on the
 * target's handler thread, passing a null view. A failed load produces an empty ImageInfo, so
 * isLoadSuccess returns false.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

/**
 * The type bitmap target.
 */
public class BitmapTarget extends MeteorTarget<Bitmap> {

    /**
     * Instantiates a new bitmap target.
     * @param handler the handler
     */
    public BitmapTarget(Handler handler) {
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
    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // No Resources are passed, so the SuningDrawable wrapping the bitmap gets null
                    // Resources. A recycled bitmap still yields a failed ImageInfo.
                    loadListener.onLoadCompleted(null, new ImageInfo(null, resource));
                }
            });
        }
    }
}
