package com.mivaro.aiheadset;

/**
 * The build's constants (Gradle writes this class for an Android build; Maven does not), read by
 * AppUtils.getEnvService() and isDebugBuild() through reflection.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mivaro.aiheadset";
    /** The server environment: "prd", "pre"/"prexg" or "sit". */
    public static final String EVN_SERVICE = "prd";
}
