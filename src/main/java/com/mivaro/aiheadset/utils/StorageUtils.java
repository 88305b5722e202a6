package com.mivaro.aiheadset.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用缓存目录：外部存储下的 aiheadset 目录
 */
public class StorageUtils {

    public static String getCacheDir() {
        return new File(Environment.getExternalStorageDirectory(), "aiheadset").getAbsolutePath();
    }

    public static String getCacheFilePath(String name) {
        return new File(getCacheDir(), name).getAbsolutePath();
    }
}
