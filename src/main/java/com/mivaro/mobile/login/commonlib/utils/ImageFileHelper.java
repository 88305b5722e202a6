/*
 * Makes sure the crop and icon cache directories exist once, when the class is first loaded, and
 * hands out uniquely named PNG File paths inside them.
 */
package com.mivaro.mobile.login.commonlib.utils;

import com.mivaro.aiheadset.utils.StorageUtils;

import java.io.File;
import java.util.UUID;

/**
 * 图片文件生成器
 */
public class ImageFileHelper {
    private static File cropDir = new File(StorageUtils.getCacheFilePath("crop"));
    private static File iconDir;

    static {
        if (!cropDir.exists()) {
            cropDir.mkdirs();
        }

        iconDir = new File(StorageUtils.getCacheFilePath("icon"));
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
    }

    /**
     * Only builds the path from a random UUID; no file is created on disk, so the caller must
     * write it.
     */
    public static File newCropFile() {
        String fileName = cropDir != null ? UUID.randomUUID().toString() + ".png" : "";
        return new File(cropDir, fileName);
    }

    public static File newIconFile() {
        String fileName = iconDir != null ? UUID.randomUUID().toString() + ".png" : "";
        return new File(iconDir, fileName);
    }
}
