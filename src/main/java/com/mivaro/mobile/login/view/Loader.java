/*
 * Concrete image loader: paths are loaded into the ImageView with Glide, and drawable resources
 * are set directly.
 */
package com.mivaro.mobile.login.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Loader extends ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public void displayImage(Context context, @DrawableRes Integer drawable, ImageView imageView) {
        // A null Integer would throw a NullPointerException when unboxed.
        imageView.setImageResource(drawable);
    }

}
