package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

/**
 * The animated drawable of a decoded GIF, with the URL it came from.
 */
public class CompatGifDrawable extends UrlAnimationDrawable {

    /**
     * The size is handed to UrlAnimationDrawable as given.
     */
    public CompatGifDrawable(int width, int height) {
        super(width, height);
    }
}
