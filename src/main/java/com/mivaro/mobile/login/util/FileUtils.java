/*
 * Saves bitmaps as JPEG files under a cache directory taken from StorageUtils, creating that
 * directory first when it does not exist.
 */
package com.mivaro.mobile.login.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.mivaro.aiheadset.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * createDir and isFileExists build paths by plain string concatenation onto this value, while
     * saveBitmap uses it as a parent directory.
     */
    public static String baseDir = StorageUtils.getCacheFilePath("SmartHome/");

    public static void saveBitmap(Bitmap bitmap, String fileName) {
        try {
            // Checks and creates the base directory itself before writing.
            if (!isFileExists("")) {
                createDir("");
            }
            File file = new File(baseDir, fileName + ".jpg");
            if (file.exists())
                file.delete();
            FileOutputStream out = new FileOutputStream(file);
            // Quality is 60 on the 0 to 100 JPEG scale; exceptions are only logged, so the caller
            // gets no signal that saving failed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.d("FileUtils", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("FileUtils", e.toString());
            e.printStackTrace();
        }


    }

    public static File createDir(String dirName) throws IOException {
        File dir = new File(baseDir + dirName);
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // The directory is created only when external storage is mounted; mkdir makes a single
        // level, its result is only logged, and the File is returned either way.
        if (sdCardExist) {
            // 创建目录
            Log.d("FileUtils", "createSDDir:" + dir.getAbsolutePath());
            Log.d("FileUtils", "createSDDir:" + dir.mkdir());
        }
        return dir;
    }

    public static boolean isFileExists(String path) {
        File f = new File(baseDir + path);
        f.isFile();
        // Returns true for any existing entry, file or directory.
        return f.exists();
    }
}
