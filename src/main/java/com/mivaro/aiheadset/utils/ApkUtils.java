package com.mivaro.aiheadset.utils;

import com.mivaro.aiheadset.BuildConfig;

/**
 * Build environment of this package (BuildConfig.EVN_SERVICE); the update host's test switch is off.
 */
public class ApkUtils {

    public static String getEnvService() {
        return BuildConfig.EVN_SERVICE;
    }

    /**
     * Fixed to false, so no build of this package reports the test switch on.
     */
    public static boolean isTmsUseTestUrl() {
        return false;
    }
}
