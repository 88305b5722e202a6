/*
 * Pairs a bitmap with its load parameters and tells whether it can still be used.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

public class CachedBitmap {
    
    public Bitmap bitmap;
    
    public ImageLoadedParams params;
    
    public CachedBitmap(Bitmap bitmap, ImageLoadedParams params){
        this.bitmap = bitmap;
        this.params = params;
    }
    
    /**
     * False when the bitmap is null or recycled.
     */
    public boolean isAvailable(){
        return bitmap == null ? false : !bitmap.isRecycled();
    }
}
