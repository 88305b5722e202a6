package com.huawei.hiai.vision.visionkit.image;

import android.graphics.Bitmap;

/**
 * Image results.
 */
public class ImageResult {
    /**
     * -1 marks a result code that was never set, which is what the no-argument constructor leaves
     * behind.
     */
    private int mResultCode = -1;

    private Bitmap mBitmap;

    public ImageResult() {
    }

    /**
     * Image results.
     *
     * @param bitmap there is result bitmap.
     * @param resultCode interface visit result.
     */
    public ImageResult(Bitmap bitmap, int resultCode) {
        // The bitmap reference is kept as passed, so later changes to that bitmap show through
        // this result.
        this.mBitmap = bitmap;
        this.mResultCode = resultCode;
    }

    /**
     * get result state.
     *
     * @return
     */
    public int getResultCode() {
        return this.mResultCode;
    }

    /**
     * Set result state code.
     *
     * @param resultCode corresponding information is returned based on the value
     */
    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    /**
     * get the result bitmap.
     *
     * @return
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Set the result bitmap.
     *
     * @param bitmap result bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
}
