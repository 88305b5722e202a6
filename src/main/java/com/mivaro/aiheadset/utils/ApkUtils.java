package com.mivaro.aiheadset.utils;

/**
 * Build environment of this package: "prd" (production hosts); the update host's test switch is off.
 */
public class ApkUtils {

    public static String getEnvService() {
        return "prd";
    }

    public static boolean isTmsUseTestUrl() {
        return false;
    }
}
