package com.mivaro.mobile.yunxin.common.utils.common;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: 读文件为字节, 图片按屏幕尺寸压缩
 */
public class PictureUtils {

    /** 发图片前是否压缩(选了原图时不压缩) */
    private static boolean isCompress = true;

    public static void setIsCompress(boolean compress) {
        isCompress = compress;
    }

    public static boolean isExsitPic(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 照片的 EXIF 旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing or unreadable file, missing EXIF data, and the mirrored orientations all
            // give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // With no rotation the same instance is returned. Otherwise the caller gets a new bitmap
        // and still holds the original.
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 相册选图返回的 Uri 对应的文件路径
     */
    public static String getAbsoluteImagePathAPIabove19(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so only content Uris go through the MediaStore
        // query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // If no row matches, the result is null. The cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the whole file into memory. Any read failure, including a missing file, gives null
     * rather than a partial array.
     */
    public static byte[] file2byte(String filePath) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(new File(filePath))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 按屏幕宽高缩小图片, 返回 JPEG 字节; 读不出图片时返回 null
     */
    public static byte[] bitmapToString(int screenWidth, int screenHeight, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // The sample doubles while either side, after one more halving, would still be at least
        // the screen size. For example, a 4000x3000 image on a 1080x1920 screen stops at 2 and
        // decodes to 2000x1500. A size of 0 or less skips shrinking, and so does an unreadable
        // file, whose size reads as -1.
        while (screenWidth > 0 && screenHeight > 0
                && (options.outWidth / (sample * 2) >= screenWidth || options.outHeight / (sample * 2) >= screenHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The output is always JPEG at quality 80, whatever the input format.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return bos.toByteArray();
    }

    /**
     * 视频第一帧
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // Release failures are swallowed so they cannot replace the frame or the null already
            // being returned.
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so no directory is created.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Always PNG at quality 100. The IOException is swallowed, so the caller cannot tell
        // whether the file was written.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignore) {
        }
    }

    /**
     * 比屏幕大的图片按比例缩小到屏幕内, 不大于屏幕的原样返回
     */
    public static Bitmap createBitmapByMatrix(Bitmap bitmap, int screenWidth, int screenHeight) {
        if (bitmap == null || screenWidth <= 0 || screenHeight <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps both sides inside the screen. For example, 2160x3840 on
        // 1080x1920 gives 0.5.
        float scale = Math.min((float) screenWidth / bitmap.getWidth(), (float) screenHeight / bitmap.getHeight());
        // A bitmap already inside the screen is returned as the same instance, not copied.
        if (scale >= 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 图片地址(网址或本地路径)的文件名: 最后一个 '/' 之后, 去掉 '?' 起的参数; 取不到时为 ""
     */
    public static String getPicNameByUrl(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // Without a '/', the whole string is the name. A trailing '/' gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
