package com.mivaro.aiheadset.utils;

/**
 * Stand-in for the glue to the device-fingerprint SDK (com.mivaro.fpinterface, not in the app's
 * build): init marks the SDK started; there is no fingerprint service to reach.
 */
public class FpinterfaceUtils {

    private static boolean started;

    public static void init() {
        started = true;
    }
}
