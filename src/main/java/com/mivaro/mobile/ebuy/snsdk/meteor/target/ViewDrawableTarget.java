/*
 * Shows a loaded Drawable on a View, as an ImageView's image or another view's background, and
 * lets a Glide transition animate the change. It reports to the LoadListener on the handler
 * thread, passing this view. An animatable result is started and kept, so Glide's onStart and
 * onStop calls can resume and pause it.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;

/**
 * The type view drawable target.
 */
public class ViewDrawableTarget extends MeteorViewTarget<View, Drawable> implements Transition.ViewAdapter  {

    private Animatable animatable;

    public ViewDrawableTarget(View view, Handler handler) {
        super(view, handler);
    }

    /**
     * A transition reads this as its starting drawable, so for a plain view a crossfade, for
     * example, begins from the current background.
     */
    @Override
    public Drawable getCurrentDrawable() {
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable();
        } else {
            return view.getBackground();
        }
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        // Passing null clears the kept animatable, and then the placeholder is put on the view.
        setResourceInternal(null);
        setDrawable(drawable);
    }

    @Override
    public void onLoadFailed(final Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        setResourceInternal(null);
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
        setResourceInternal(null);
        setDrawable(placeholder);
    }

    @Override
    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
        // A transition that returns true has already put the drawable on the view through
        // setDrawable, so only the animatable is refreshed. A null or declining transition means
        // the drawable is set directly.
        if(transition == null || !transition.transition(resource, this)){
            setResourceInternal(resource);
        } else {
            maybeUpdateAnimatable(resource);
        }

        if (loadListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoadCompleted(view, new ImageInfo(resource));
                }
            });
        }
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    /**
     * The animatable is started before the drawable reaches the view.
     */
    private void setResourceInternal(Drawable resource) {
        maybeUpdateAnimatable(resource);
        setDrawable(resource);
    }

    /**
     * A non-animatable or null drawable resets the field, so onStart and onStop then do nothing.
     */
    private void maybeUpdateAnimatable(Drawable resource) {
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }
}
