package com.mivaro.aiheadset.utils;

import android.content.Context;

/**
 * {@link IOUtils}' file helpers under the names the tips and cloud classes call.
 */
public class FileUtils2 {

    /**
     * These are plain renames. Errors and null results are whatever IOUtils gives.
     */
    public static String readAssetFile(Context context, String fileName) {
        return IOUtils.readAssets(context, fileName);
    }

    public static String readFile(String path) {
        return IOUtils.readFileData(path);
    }

    /** Into the app's cache folder, where TipsManager and the loaders read it back. */
    public static void writeJsonFile(Context context, String json, String fileName) {
        // Callers reading the file back must use the same fileName.
        IOUtils.saveCache(context, json, fileName);
    }
}
