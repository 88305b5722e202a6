/*
 * Pairs a decoded bitmap with the parameters it was loaded with.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

/**
 * Desc: 图片异步加载结果
 */
public class ImageLoaderResult {

    public Bitmap bitmap;
    public ImageLoadedParams loadedParams;

    public ImageLoaderResult(Bitmap bitmap, ImageLoadedParams loadedParams) {
        this.bitmap = bitmap;
        this.loadedParams = loadedParams;
    }


    /**
     * Valid only when a bitmap is present and has not been recycled.
     */
    public boolean isImageValid() {
        return (bitmap != null && !bitmap.isRecycled()) ? true : false;
    }
}
