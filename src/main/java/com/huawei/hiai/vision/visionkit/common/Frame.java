package com.huawei.hiai.vision.visionkit.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;
import android.util.Log;

/**
 *
 * frame
 * set image data
 */
public class Frame {
    /**
     * yuv bytes, you can use setYUVBytes
     */
    public static final int SOURCE_YUV_BYTES = 1;
    /**
     * file path, you can used setFilePath
     */
    public static final int SOURCE_FILE = 2;
    /**
     * bitmap format, you can used setBitmap
     */
    public static final int SOURCE_BITMAP = 3;

    /**
     * 0 matches none of the SOURCE_ constants, so it means no image has been set yet.
     */
    private int imageSource = 0;
    private Bitmap mBitmap;
    private final static String TAG = "Frame";

    /**
     * This method is used to input bitmap
     * @param bitmap bitmap instance
     */
    public void setBitmap(final Bitmap bitmap) {
        imageSource = SOURCE_BITMAP;
        Log.d("Frame","setBitmap is called!");
        mBitmap = bitmap;
    }

    /**
     * This method is used to get bitmap instance
     * @return bitmap instance
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * This method is to get how to set image data
     * @return SOURCE_YUV_BYTES, SOURCE_FILE, SOURCE_BITMAP
     */
    public int getImageSourceType() {
        return imageSource;
    }

    /**
     * This method is to set image path
     * @param filePath image file path
     */
    public void setFilePath(final String filePath) {
        imageSource = SOURCE_FILE;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded. The source type
        // then reads SOURCE_FILE while getBitmap returns null.
        mBitmap = BitmapFactory.decodeFile(filePath);
    }

    /**
     * This method is to set yuv data
     * @param input data
     * @param width yuv width
     * @param height yuv height
     * @param context context
     */
    public void setYUVBytes(final byte[] input, final int width, final int height, final Context context) {
        imageSource = SOURCE_YUV_BYTES;
        Log.d(TAG,"setBytes is called");
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        // The input allocation is sized by the byte count of input, while the output is sized by
        // width and height. A buffer that does not match those dimensions gives a wrong image.
        Allocation yuvIn = Allocation.createTyped(rs,  new Type.Builder(rs, Element.YUV(rs)).setX(input.length).create(), Allocation.USAGE_SCRIPT);
        Allocation rgbaOut = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);
        yuvIn.copyFrom(input);
        yuvToRgbIntrinsic.setInput(yuvIn);
        yuvToRgbIntrinsic.forEach(rgbaOut);
        // The bitmap must have the same width, height and 4-byte pixel layout as rgbaOut for
        // copyTo to fill it.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        rgbaOut.copyTo(mBitmap);
        yuvIn.destroy();
        rgbaOut.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
    }
}
