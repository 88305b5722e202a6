package com.mivaro.player.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * An album cover as a page header: cropped to fill, and dimmed so the text over it stays readable.
 */
public class CoverTransformation extends BitmapTransformation {

    private static final String ID = "com.mivaro.player.transform.CoverTransformation";
    /**
     * Alpha 0x66 is 102/255, which makes a black layer about 40% opaque.
     */
    private static final int DIM = Color.argb(0x66, 0, 0, 0);

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The crop is exactly outWidth by outHeight, so the dim layer covers the whole output.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap output = pool.get(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(cropped, 0, 0, null);
        // drawColor blends over the picture rather than replacing it.
        canvas.drawColor(DIM);
        return output;
    }

    /**
     * equals, hashCode and the disk cache key all depend only on ID, so Glide treats every
     * instance as the same transformation. Change ID whenever the drawing changes, or covers
     * cached with the old look stay in use.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CoverTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
