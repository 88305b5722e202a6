/*
 * Shows loaded image bytes on a View through GifUtils, as an ImageView's image or another view's
 * background. It reports to the LoadListener on the handler thread, passing this view.
 * Placeholder, error and cleared drawables are applied after GifUtils is handed null bytes.
 * onStart and onStop do nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.cache.GifUtils;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.utils.LoadUtil;

/**
 * The type view byte array target.
 */
public class ViewByteArrayTarget extends MeteorViewTarget<View, byte[]> {

    public ViewByteArrayTarget(View view, Handler handler) {
        super(view, handler);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        setResource(null);
        // The placeholder is set after setResource(null), so it is what the view shows once both
        // calls return.
        setDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(final Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResource(null);
        setDrawable(errorDrawable);
        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(view, new ImageInfo());
                }
            });
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        setResource(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(final byte[] resource, Transition<? super byte[]> transition) {
        setResource(resource);

        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener's drawable comes from its own LoadUtil.getGifDrawable call,
                    // made on the handler thread with the view's Resources. It is not taken from
                    // what GifUtils put on the view, and a null result reports a failed load.
                    loadListener.onLoadCompleted(view, new ImageInfo(LoadUtil.getGifDrawable(view != null ? view.getResources() : null, resource)));
                }
            });
        }
    }


    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    protected void setResource(byte[] resource) {
        if (view instanceof ImageView) {
            GifUtils.setImageGif((ImageView) view, resource);
        } else {
            GifUtils.setBackgroundGif(view, resource);
        }
    }
}
