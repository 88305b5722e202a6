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

    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    public static Bitmap decode(byte[] byteArray) {

        // out-parameters receiving the decoded width and height
        int[] ret1 = new int[1];
        int[] ret2 = new int[1];
        byte[] argb = libwebp.WebPDecodeARGB(byteArray, byteArray.length, ret1, ret2);

        int[] intArgb = new int[argb.length / 4];
        ByteBuffer buf = ByteBuffer.wrap(argb);
        IntBuffer buf1 = buf.asIntBuffer();
        buf1.get(intArgb);
        try {
            return Bitmap.createBitmap(intArgb, ret1[0], ret2[0], Config.ARGB_8888);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }
}
