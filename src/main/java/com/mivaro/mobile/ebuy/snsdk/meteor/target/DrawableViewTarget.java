/*
 * Shows a loaded Drawable on a View and reports the result to the LoadListener on the handler
 * thread with a null view. An ImageView gets the drawable as its image; any other view gets it as
 * its background. Placeholder, error and cleared states replace what the view shows. An animatable
 * result is started and then kept, so Glide's onStart and onStop lifecycle calls can resume and
 * pause it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

public class DrawableViewTarget extends MeteorViewTarget<View, Drawable> {

    /**
     * Only set while the shown drawable is animatable. Every other state resets it to null, so
     * onStart and onStop then do nothing.
     */
    private Animatable mAnimatable;

    public DrawableViewTarget(View view, Handler handler) {
        super(view, handler);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        mAnimatable = null;
        setResource(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        mAnimatable = null;
        setResource(null);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        mAnimatable = null;
        setResource(errorDrawable);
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
        // The transition argument is ignored, so the drawable appears at once without any Glide
        // animation.
        setResourceInternal(resource);

        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(null, new ImageInfo(resource));
                }
            });
        }
    }

    @Override
    public void onStart() {
        if (mAnimatable != null) {
            mAnimatable.start();
        }
    }

    @Override
    public void onStop() {
        if (mAnimatable != null) {
            mAnimatable.stop();
        }
    }

    private void setResourceInternal(Drawable resource) {
        // Set the resource first, then start it if it is animatable.
        mAnimatable = null;
        setResource(resource);
        if (resource != null && resource instanceof Animatable) {
            mAnimatable = (Animatable) resource;
            mAnimatable.start();
        }
    }

    /**
     * For views other than ImageView the drawable replaces the background, and a null drawable
     * removes it.
     */
    protected void setResource(Drawable resource) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(resource);
        } else {
            view.setBackgroundDrawable(resource);
        }
    }



}
