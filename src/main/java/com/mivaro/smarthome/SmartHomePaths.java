/*
 * Holds fixed storage paths under the external storage root, computed once when the class loads,
 * plus a key name. The patch file and the merged APK path both sit in the patch directory.
 */
package com.mivaro.smarthome;

import android.os.Environment;

import java.io.File;

public class SmartHomePaths {

    /**
     * /sdcard/smarthome/
     */
    public final static String smartHomeDir = Environment.getExternalStorageDirectory().getPath() + "/smarthome/";
    public final static String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;
    public final static String patchDir = externalStorageDir + "SmartHome" + File.separator + "patch" + File.separator;
    public static final String oldToNewApkPath = patchDir + "smartOldtoNew.apk";
    public static final String patchFilePath = patchDir + "smarthome.patch";

    public static String locationInfoKey = "location_info";
}
