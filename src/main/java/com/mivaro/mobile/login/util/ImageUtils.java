/*
 * Helpers for photo bitmaps: read the EXIF orientation as degrees, rotate a bitmap by an angle,
 * and decode a file downsampled toward a target size. A caller can pass getExifRotation's result
 * to rotateBitmap to turn a photo upright.
 */
package com.mivaro.mobile.login.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {
    public static int getExifRotation(String filepath) {
        try {
            ExifInterface exif = new ExifInterface(filepath);

            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int digree = 0;
            // Only the three plain rotations map to degrees; every other orientation value,
            // mirrored ones included, gives 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
            return digree;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when the EXIF data cannot be read, so the caller sees no rotation.
        return 0;
    }

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap with filter true smooths the rotated pixels and returns a new bitmap; for
        // 90 or 270 its width and height are swapped.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resultBitmap;
    }

    /**
     * 按目标宽高计算采样率并解码图片
     *
     * @param path       照片保存的地址
     * @param pixelW     目标宽度
     * @param pixelH     目标高度
     */
    public static Bitmap decodeSampledBitmap(String path, float pixelW, float pixelH) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the size into outWidth and outHeight; no pixels are decoded and
        // the returned bitmap is replaced below.
        opts.inJustDecodeBounds = true;// 设置此参数是去读图片的大小
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap dstBitmap = BitmapFactory.decodeFile(path, opts);
        // 设置缩放比例
        opts.inJustDecodeBounds = false;
        int w = opts.outWidth;
        int h = opts.outHeight;
        int size = 1;
        // The ratio uses the longer side: landscape compares width with pixelW, portrait compares
        // height with pixelH, and a square image keeps size 1. A 4000x3000 image with pixelW 1000
        // gives size 4.
        if (w > h && w > pixelW) {
            size = (int) (opts.outWidth / pixelW);
        } else if (w < h && h > pixelH) {
            size = (int) (opts.outHeight / pixelH);
        }
        // Any result below 1 falls back to full resolution; the decoder also rounds inSampleSize
        // down to a power of two, so 3 decodes like 2.
        if (size <= 0)
            size = 1;
        opts.inSampleSize = size;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        dstBitmap = BitmapFactory.decodeFile(path, opts);
        return dstBitmap;
    }
}
