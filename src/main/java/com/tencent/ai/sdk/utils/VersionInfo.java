package com.tencent.ai.sdk.utils;

public class VersionInfo {
    private static final String VERSION = "1.0.0";
    /**
     * This is VERSION without its dots: "1.0.0" gives "100". Keep the two in step.
     */
    private static final String VERSION_NUM = "100";

    public static String getVersion() {
        return VERSION;
    }

    public static String getVersionNum() {
        return VERSION_NUM;
    }
}
