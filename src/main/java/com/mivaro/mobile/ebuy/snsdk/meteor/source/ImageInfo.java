/*
 * Carries the result of one image load to a LoadListener: the drawable plus its width and height.
 * A null drawable with zero sizes stands for a failed load, which isLoadSuccess tells apart from a
 * success.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;

/**
 * 图片加载封装信息
 */
public class ImageInfo {
    public final int imageWidth;
    public final int imageHeight;
    public final Drawable drawable;

    public ImageInfo() {
        this.imageHeight = 0;
        this.imageWidth = 0;
        this.drawable = null;
    }

    /**
     * A recycled bitmap is treated like a missing one, so the result reads as a failed load;
     * otherwise the bitmap is wrapped in a SuningDrawable built with the given Resources.
     */
    public ImageInfo(Resources res, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            this.drawable = new SuningDrawable(res, bitmap);
        } else {
            drawable = null;
            imageWidth = 0;
            imageHeight = 0;
        }
    }

    public ImageInfo(Drawable drawable) {
        if (drawable != null) {
            this.drawable = drawable;
            // Intrinsic sizes can be -1 for drawables without a fixed size, and they are copied as
            // they are.
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
        } else {
            this.drawable = null;
            imageWidth = 0;
            imageHeight = 0;
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (!bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

    public boolean isLoadSuccess() {
        return drawable != null;
    }
}
