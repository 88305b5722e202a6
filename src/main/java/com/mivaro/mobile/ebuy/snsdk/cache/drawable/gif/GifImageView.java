package com.mivaro.mobile.ebuy.snsdk.cache.drawable.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.GifAnimationDrawable;

/**
 * An ImageView that plays the GIF given as bytes.
 */
public class GifImageView extends ImageView {

    private GifAnimationDrawable gifDrawable;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** shows the first frame of the GIF; null clears the view */
    public void setBytes(byte[] bytes) {
        // Stops and drops any GIF shown before, so neither a new array nor null leaves the old
        // animation running.
        release();
        if (bytes == null) {
            return;
        }
        // Not started here; play(), startGif() or startGifAnimation() starts it.
        gifDrawable = new GifAnimationDrawable(bytes);
        setImageDrawable(gifDrawable);
    }

    public void play() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    public void startGif() {
        play();
    }

    public void startGifAnimation() {
        play();
    }

    public void stopGifAnimation() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /** stops the GIF and clears the view */
    public void release() {
        stopGifAnimation();
        gifDrawable = null;
        // Clearing the drawable too keeps the stopped GIF's frame from staying on screen.
        setImageDrawable(null);
    }
}
