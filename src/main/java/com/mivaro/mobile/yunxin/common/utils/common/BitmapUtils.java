package com.mivaro.mobile.yunxin.common.utils.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 位图工具
 */
public class BitmapUtils {

    public static Bitmap convertDrawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Color and similar drawables report -1 as their intrinsic size, and createBitmap rejects
        // sizes below 1, so each side is at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws only inside its bounds. This call also leaves the drawable's bounds
        // changed after the method returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean fileIsExists(String path) {
        // A null or empty path gives false without touching the file system.
        return !android.text.TextUtils.isEmpty(path) && new java.io.File(path).exists();
    }

    /**
     * 存到 directory/name: 名字以 .png 结尾存 PNG, 否则存 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, String directory, String name) {
        java.io.File dir = new java.io.File(directory);
        dir.mkdirs();
        // The suffix test ignores case, so "A.PNG" is saved as PNG. Any other name, even one
        // without an extension, is saved as JPEG at quality 100.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name))) {
            bitmap.compress(format, 100, out);
        } catch (java.io.IOException e) {
            // Removes a partly written file. If the directory could not be created, opening the
            // file fails and this delete finds nothing.
            new java.io.File(dir, name).delete();
        }
    }

    /**
     * 复制图片文件; 源文件不存在或写失败时不留目标文件
     */
    public static void copyPicByPath(String fromPath, String toPath) {
        java.io.File to = new java.io.File(toPath);
        // The source opens first, so a missing source throws before the target is opened.
        try (java.io.InputStream in = new java.io.FileInputStream(fromPath);
             java.io.OutputStream out = new java.io.FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (java.io.IOException e) {
            // Any IOException deletes toPath, including one from a missing source or from close. A
            // file that was already at toPath is removed too.
            to.delete();
        }
    }
}
