/*
 * Keeps the image picker's shared state in static fields, namely the selected-items list and the
 * send-original flag. It also decodes an image file at a reduced size by sampling it down by a
 * power of two until neither side exceeds 1000 pixels.
 */
package com.mivaro.mobile.yunxin.ui.helper.imagepicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
    public static final int MAX = 5;
    /**
     * The reference is final but the contents are changed freely; every user of the class sees the
     * same list.
     */
    public static final ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();

    private static boolean isSendOribinal = false;

    public static void setIsSendOribinal(boolean oribinal) {
        isSendOribinal = oribinal;
    }

    public static boolean isSendOribinal() {
        return isSendOribinal;
    }


    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes pixels
     * at the power-of-two sample size picked from those bounds.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        // The bounds pass has used up this stream, so a fresh stream is opened for the pixel
        // decode.
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // 按2的幂缩小采样, 直到宽高都不超过1000
            if ((options.outWidth >> i <= 1000)
                    && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(
                        new FileInputStream(new File(path)));

                // For a 3000x2000 image, i=0 fails, and i=1 gives 1500x1000, which still fails
                // because 1500 > 1000. i=2 gives 750x500, so inSampleSize becomes 4.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                break;
            }
            i += 1;
        }
        return bitmap;
    }

}
