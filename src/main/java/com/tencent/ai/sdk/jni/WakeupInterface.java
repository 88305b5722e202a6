/*
 * Wraps the native offline wakeup engine, loaded from a single library in the static block. Both
 * the load flag and its getter are static, so availability can be checked without an instance.
 * Each wrapper returns a fallback of 10000, an empty string or 0 when the library is not loaded or
 * the native call throws an Exception; appendAudio has no such catch. cmd tells TVSCallBack which
 * events belong to wakeup.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.utils.LibraryUtils;
import com.tencent.ai.sdk.utils.LogUtils;

public class WakeupInterface {

    private static String TAG = "WakeupInterface";
    private static boolean isLoadSuccess = false;

    static {
        isLoadSuccess = LibraryUtils.loadLibrary("twakeup");
    }

    /**
     * TVSCallBack posts these three commands to its online thread, copies them to the one-shot
     * listener if one is registered, and then delivers them to the WakeupSolution listener.
     */
    public static boolean cmd(int __cmd) {
        if (__cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_START
                || __cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT
                || __cmd == WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR) {
            return true;
        }

        return false;
    }

    public static boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public int init(@NonNull String __model_path) {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkInitOfflineWakeup(__model_path);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }


    public int start(String __session_id, int __sample_rate) {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkStartOfflineWakeup(__session_id, __sample_rate);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }

    public int appendAudio(@NonNull byte[] __audio, int __audio_size) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkInputOfflineWakeupAudioData(__audio, __audio_size);
    }

    public int cancel() {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkCancelOfflineWakeup();
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }

    /**
     * An empty string, not "Unknown" as in the voice interfaces, signals that no version is
     * available.
     */
    public String getVersion() {
        if(!isLoadSuccess())
            return "";
        try {
            return aisdkGetWakeupVersion();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
        return "";
    }


    /**
     * Returns 0 for an unloaded library or a failed call, which callers cannot tell apart from a
     * real sensitivity of 0.
     */
    public float getSensitive() {
        if(!isLoadSuccess())
            return 0;
        try {
           return aisdkGetWakeupSensitive();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
        return 0;
    }

    /**
     * The native return value is only logged, so callers get no sign whether the value was
     * accepted.
     */
    public void setSensitive(float __value) {
        if(!isLoadSuccess())
            return ;
        try {
            int ret = aisdkSetWakeupSensitive(__value);
            LogUtils.d(TAG, "setSensitive:value=" + __value + ",ret=" + ret);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
    }

    /**
     * Uses the same fallback of 0 as getSensitive, for the same two cases.
     */
    public float getScore() {
        if(!isLoadSuccess())
            return 0;
        try {
            return aisdkGetWakeupScore();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
        return 0;
    }

    private native int aisdkInitOfflineWakeup(String __model_path);
    private native int aisdkStartOfflineWakeup(String __session_id, int __sample_rate);
    private native int aisdkInputOfflineWakeupAudioData(byte[] __audio, int __audio_size);
    private native int aisdkCancelOfflineWakeup();
    private native String aisdkGetWakeupVersion();
    private native float aisdkGetWakeupSensitive();
    private native int aisdkSetWakeupSensitive(float __value);
    private native float aisdkGetWakeupScore();
    private native int aisdkSwitchModelWakeup(String __model_path);

}
