package com.mivaro.mobile.login.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation and anything it holds must be serializable too.
 */
public interface ImageLoaderInterface<T extends View> extends Serializable {
    /**
     * 显示图片的实现
     *
     * @param context   上下文对象
     * @param path      图片的路径
     * @param imageView 承载图片的imageView
     */
    void displayImage(Context context, String path, T imageView);  //显示图片

    /**
     * The adapter uses this overload for the add tile and for beans without a URL.
     */
    void displayImage(Context context, @DrawableRes Integer drawable, T imageView);  //显示图片

    /**
     * 生产的承载图片的ImageView的实现
     *
     * @param context 上下文对象
     * @return 承载图片的View
     */
    T createImageView(Context context);
}
