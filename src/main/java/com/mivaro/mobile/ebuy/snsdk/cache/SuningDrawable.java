package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.UrlDrawable;

/**
 * The drawable of a loaded bitmap, with the URL it came from.
 */
public class SuningDrawable extends BitmapDrawable implements UrlDrawable {

    /**
     * Null until setImageUrl is called.
     */
    private String imageUrl;

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /** true while its bitmap can be drawn */
    @Override
    public boolean isImageValid() {
        // A recycled bitmap cannot be drawn, so it counts as invalid, like a missing one.
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
