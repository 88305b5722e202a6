package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the device-identifier (OAID) SDK, which no registry serves. This machine has no
 * identifier service, so InitSdk answers as the SDK does on an unsupported device: it returns
 * the "device not supported" code and makes no callback.
 */
public class MdidSdkHelper {
    /** The SDK's code for a device without an identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
