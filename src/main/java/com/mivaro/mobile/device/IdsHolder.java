package com.mivaro.mobile.device;

/**
 * The device vendor's preinstall channel service, which names a channel file for an installed
 * package. This machine has none: isAvailable() is false and no file is named.
 */
public class IdsHolder {

    public static boolean isAvailable() {
        return false;
    }

    public static String getChannelForPackage(String packageName) {
        return null;
    }
}
