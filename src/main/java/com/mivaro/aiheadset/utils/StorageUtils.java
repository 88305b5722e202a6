package com.mivaro.aiheadset.utils;

import com.mivaro.aiheadset.HeadsetApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (external cache when there is one, else the internal cache) and sizes.
 */
public class StorageUtils {

    public static String getCacheDir() {
        HeadsetApplication app = HeadsetApplication.getAppInstance();
        // The external cache is null while shared storage is unavailable.
        File dir = app.getExternalCacheDir();
        if (dir == null) {
            dir = app.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheFilePath(String name) {
        // Uses the same folder choice as getCacheDir, so the path changes when external storage
        // comes and goes.
        return getCacheDir() + File.separator + name;
    }

    public static String formatSizeInMb(float size) {
        // Bytes are shown as MB with two decimals and a dot: 1572864 gives "1.50".
        return String.format(Locale.US, "%.2f", size / 1024f / 1024f);
    }
}
