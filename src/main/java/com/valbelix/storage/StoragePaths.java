/*
 * Builds the directory strings used for storage: a base directory on external storage named by the
 * rootdir config entry when AppStatsUtil reports external storage, otherwise one under the app's
 * internal files directory. The directory strings built here end with File.separator, so callers
 * can append names directly.
 */
package com.valbelix.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.valbelix.config.ConfigProvider;
import com.valbelix.util.CommonUtils;

import java.io.File;

public class StoragePaths {

    /**
     * When non-empty, getBaseDir returns this value as is and skips the storage check.
     */
    private static String cachedDir = "";

    public static String getExternalRoot() {
        String ex = "";
        try {
            ex = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Throwable ignored) {
        }
        // If the external directory lookup throws, only the separator is returned.
        return ex + File.separator;
    }

    public static String getBaseDir(Context context) {
        if (!TextUtils.isEmpty(cachedDir)) {
            return cachedDir;
        }

        if (AppStatsUtil.hasExternalStorage()) {
            return getExternalRoot() + getRootDir() + File.separator;
        }
        return getFilesBaseDir(context);
    }

    public static String getFilesBaseDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + resolveRootDir(true) + File.separator;
    }

    public static String getPrivateDir(Context context) {
        return getBaseDir(context) + "" + File.separator;
    }

    public static String getDataDir(Context context) {
        return getBaseDir(context) + "" + File.separator;
    }

    public static String getTempDir(Context context) {
        return getBaseDir(context) + "" + File.separator;
    }

    public static String getConfigDir(Context context) {
        // Config always lives under internal storage, whichever branch getBaseDir takes.
        return getFilesBaseDir(context) + "config" + File.separator;
    }

    // ============ 外部存储路径 ============

    public static StringBuilder getPathBuilder(String path) {
        return new StringBuilder().append(getExternalRoot()).append(path).append(File.separator);
    }

    // ============ 私有方法 ============

    private static String getRootDir() {
        return resolveRootDir(false);
    }

    private static String resolveRootDir(boolean internal) {
        // Only the external layout reads the rootdir config entry; the internal layout never
        // consults configuration.
        String rootDir = internal ? "" : ConfigProvider.config.optString("rootdir", "");
        if (CommonUtils.isEmpty(rootDir)) {
            rootDir = "";
        }
        return rootDir;
    }
}
