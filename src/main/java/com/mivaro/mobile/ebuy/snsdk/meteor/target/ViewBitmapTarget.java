/*
 * Shows a loaded Bitmap on a View and reports to the LoadListener on the handler thread, passing
 * this view. An ImageView gets the bitmap as its image; any other view gets it wrapped in a
 * BitmapDrawable as its background. Placeholder, error and cleared drawables go through
 * setDrawable. onStart and onStop do nothing because nothing here animates.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

/**
 * The type view bitmap target.
 */
public class ViewBitmapTarget extends MeteorViewTarget<View, Bitmap> {

    /**
     * Instantiates a new view bitmap target.
     * @param view the view
     * @param handler the handler
     */
    public ViewBitmapTarget(View view, Handler handler) {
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
        // setResource(null) runs first and setDrawable last, so the placeholder is what the view
        // ends up showing. In the reverse order the view would be left with an empty image or a
        // bitmapless background.
        setResource(null);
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
    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
        setResource(resource);

        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener's ImageInfo wraps the same bitmap in a new SuningDrawable built
                    // with the view's Resources. That drawable is separate from the one the view
                    // shows.
                    loadListener.onLoadCompleted(view, new ImageInfo(view != null ? view.getResources() : null, resource));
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

    protected void setResource(Bitmap resource) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(resource);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), resource));
        }
    }
}
