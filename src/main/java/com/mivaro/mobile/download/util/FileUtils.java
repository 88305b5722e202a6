package com.mivaro.mobile.download.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Folders and files of the download tasks.
 */
public class FileUtils {

    /**
     * Trims the address and gives a scheme-relative one ("//host/..") the http scheme.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        if (url.startsWith("//")) {
            url = "http:" + url;
        }
        return url;
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * A folder that exists (or can be made) and can be written.
     */
    public static boolean isValidDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.isDirectory() && file.canWrite();
    }

    /**
     * The app's download folder on external storage, or its internal files folder without one.
     */
    public static String getDefaultDir(Context context) {
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The app's internal download folder.
     */
    public static String getFallbackDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
