/*
 * Decodes WebP bytes into an ARGB_8888 Bitmap through native libwebp. The static block loads the
 * native library once and records the outcome for isLoaded.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.google.webp.libwebp;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class WebpBitmapDecoder {

    static {
        boolean loaded;
        try {
            System.loadLibrary("");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            if (SuningLog.logEnabled) {
                SuningLog.e("", e);
            }
        }
        WebpBitmapDecoder.loaded = loaded;
    }

    /**
     * Must keep no initializer, since one here would run after the static block and overwrite the
     * value it set.
     */
    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static Bitmap decode(byte[] byteArray) {

        // out-parameters receiving the decoded width and height
        int[] width = new int[1];
        int[] height = new int[1];
        byte[] argb = libwebp.WebPDecodeARGB(byteArray, byteArray.length, width, height);

        // The buffer is big-endian by default, so each group of four bytes A, R, G, B becomes one
        // 0xAARRGGBB int.
        int[] intArgb = new int[argb.length / 4];
        ByteBuffer buf = ByteBuffer.wrap(argb);
        IntBuffer intBuf = buf.asIntBuffer();
        intBuf.get(intArgb);
        try {
            return Bitmap.createBitmap(intArgb, width[0], height[0], Config.ARGB_8888);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
