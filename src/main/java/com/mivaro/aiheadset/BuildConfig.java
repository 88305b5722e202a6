package com.mivaro.aiheadset;

/**
 * The build's constants (what the Android build would generate): a release build on the
 * production environment ("prd"; "pre" and "sit" are the test environments).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mivaro.aiheadset";
    public static final String EVN_SERVICE = "prd";
}
