/*
 * Declares the image-loading calls that Meteor.with hands out, plus the lifecycle callbacks from
 * Lifecycle. GlideBooster does real loads, and ErrorBooster only logs.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.meteor.options.LoadOptions;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * 定义了对外的加载图片的能力，默认有Glide和ImageLoader的实现
 */
public interface Booster extends Lifecycle {

    void loadImage(String urlStr, View imageView); //加载图片，默认加载中图片

    void loadImage(String urlStr, View imageView, int placeHolderResId); //加载图片，使用指定的加载中图片

    /**
     * Takes a drawable resource id rather than a URL; in GlideBooster it is always decoded as an
     * animated GIF drawable.
     */
    void loadGifImage(int drawableId, View imageView);

    void loadImage(String urlStr, View imageView, LoadListener listener); //加载图片，默认加载中图片

    void loadImage(String urlStr, View imageView, int placeHolderResId, LoadListener listener); //加载图片，使用指定的加载中图片

    void loadImage(String urlStr, LoadListener listener); //加载图片，通过回调返回结果

    void loadHwImage(String urlStr, View mImageView, int defaultResId);

    /**
     * All settings come from the options object: target view or callback, size, cache flag,
     * placeholder and fallback URL.
     */
    void loadImage(String url, LoadOptions options);
}
