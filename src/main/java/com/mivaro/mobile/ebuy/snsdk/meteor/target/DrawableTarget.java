/*
 * Receives a Drawable from Glide without any view and forwards it to the LoadListener on the
 * target's handler thread with a null view. The drawable is wrapped in an ImageInfo with its
 * intrinsic size.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

public class DrawableTarget extends MeteorTarget<Drawable> {

    public DrawableTarget(Handler handler) {
        super(handler);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failure becomes an ImageInfo with a null drawable and zero sizes, so
                    // isLoadSuccess returns false. Nothing is posted when no listener is set.
                    loadListener.onLoadCompleted(null, new ImageInfo());
                }
            });
        }
    }

    @Override
    public void onResourceReady(final Drawable resource, Transition<? super Drawable> glideAnimation) {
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
