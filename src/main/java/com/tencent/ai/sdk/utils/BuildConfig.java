package com.tencent.ai.sdk.utils;

import com.tencent.ai.sdk.control.SpeechManager;

/**
 * android 系统的版本
 */
public class BuildConfig {

    private static final String ANDROID_VERSION = "1.18.190926";

    public static final boolean DEBUG_MODEL = true;
    public static String getVersion() {
        String res = "android_" + ANDROID_VERSION + "--linux_" + SpeechManager.getInstance().getLinuxVersion();
        return res;
    }
}
