/*
 * Wraps the core native SDK library. The static block loads it once at class initialization, and
 * every wrapper checks the result first, returning 10000 (null for the string getters) after a
 * failed load instead of reaching native code. An Exception from a native call is logged and
 * turned into 10000, or "" for the string getters. setLoadingCallback lets code learn the load
 * result, and the class also defines the shared result codes and engine-type config values.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.utils.LibraryUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommonInterface {
    private static final String TAG = CommonInterface.class.getSimpleName();

    public static final int AISDK_RESULT_OK = 0;

    public static final int AISDK_ERROR_COMMON_UNKNOWN_ERROR = 1;
    public static final int AISDK_ERROR_COMMON_NOT_INITIALIZED = 2;
    public static final int AISDK_ERROR_COMMON_INTERNAL_ERROR = 3;
    public static final int AISDK_ERROR_COMMON_VOICE_TIMEOUT = 4;
    public static final int AISDK_ERROR_COMMON_NETWORK_FAIL = 5;
    public static final int AISDK_ERROR_COMMON_NETWORK_RESPONSE_FAIL = 6;
    public static final int AISDK_ERROR_COMMON_NETWORK_TIMEOUT = 7;
    public static final int AISDK_ERROR_COMMON_PARAM_INVALID = 9;
    public static final int AISDK_ERROR_COMMOM_SERVICE_RESP = 10;
    public static final int AISDK_ERROR_COMMON_BAD_PERFORMANCE = 11;
    public static final int AISDK_ERROR_COMMON_APPKEY_NOT_SET = 12;

    public static final int AISDK_CALLBACK_MSGID = -999;

    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE = "0";
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU = "1";
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX = "2";
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY = "3";
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA = "4";
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA = "5";

    /**
     * Means the load attempt finished, not that it succeeded; isLoadSuccess holds the outcome.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(false);
    private static boolean isLoadSuccess = false;
    private static LoadingCallback loadingCallback = null;

    public static boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    static {
        // Holds the same lock as setLoadingCallback, so a registered callback is neither lost nor
        // called twice.
        synchronized (CommonInterface.class) {
            isLoadSuccess = LibraryUtils.loadLibrary("jtaisdk");
            loaded.compareAndSet(false, true);
            if (loadingCallback != null)
                loadingCallback.onLoadFinished(isLoadSuccess());
            // Cleared after use, so a stored callback runs at most once.
            loadingCallback = null;
        }
    }

    /**
     * Runs the callback at once on the calling thread when loading has finished. Otherwise it
     * stores only this latest callback for the static block to call.
     */
    public static void setLoadingCallback(@NonNull LoadingCallback callback) {
        synchronized (CommonInterface.class) {
            if (loaded.get()) {
                callback.onLoadFinished(isLoadSuccess);
            } else {
                loadingCallback = callback;
            }
        }
    }

    public int setCallback(@NonNull TVSCallBack callback) {
        // Each wrapper repeats this guard: 10000 after a failed load, else the native result.
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkSetCallback(callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public int init(String appId, String appKey, String user, String type, String platform) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkInit(appId, appKey, user, type, platform);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public int setQUA(String Q, String A, String App, String model, String os, String version) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            // The native call returns nothing, so any call that does not throw is reported as 0.
            aisdkSetQUA(Q, A, App, model, os, version);
            return 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public int setChannel(String channel) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkSetChannel(channel);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public int setRspVersion(int version) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkSetRspVersion(version);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public int setConfig(int key, String value) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkSetConfig(key, value);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    /**
     * Returns null when the library did not load but "" when the native call throws, so callers
     * can tell the two cases apart.
     */
    public String getConfig(int key) {
        if (!isLoadSuccess()) {
            return null;
        }
        try {
            return aisdkGetConfig(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return "";
        }
    }

    /**
     * Always returns 10000, ignores its arguments and calls no native code.
     */
    public int setAiDeviceInfo(String id, String brand, String model, String systemVersion, String romVersion) {
        return 10000;
    }

    public int release() {
        if (!isLoadSuccess()) {
            return 10000;
        }
        try {
            return aisdkRelease();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return 10000;
        }
    }

    public String getVersion() {
        if (!isLoadSuccess()) {
            return null;
        }
        try {
            return aisdkGetVersion();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            return "";
        }
    }

    private native int aisdkSetCallback(TVSCallBack callback);

    private native int aisdkInit(String appId, String appKey, String user, String type, String platform);

    private native void aisdkSetQUA(String Q, String A, String App, String model, String os, String version);

    private native int aisdkSetChannel(String channelId);

    private native int aisdkSetRspVersion(int rspVersion);

    private native int aisdkSetConfig(int key, String value);

    private native String aisdkGetConfig(int key);

    private native int aisdkRelease();

    private native String aisdkGetVersion();

}
