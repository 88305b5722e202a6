/*
 * Base image loader that creates a plain ImageView for each picture cell and leaves both
 * displayImage variants to subclasses such as Loader.
 */
package com.mivaro.mobile.login.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        ImageView simpleDraweeView = new ImageView(context);
        return simpleDraweeView;
    }
}
