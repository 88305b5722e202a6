/*
 * Wraps the native online speech recognizer, whose library load is tracked by the shared flag in
 * CommonInterface and not here. Every wrapper checks that flag first and returns 10000, or
 * "Unknown" for the version, without calling native code when it is false. Most also catch
 * UnsatisfiedLinkError and any Exception from the native call, log them and fall back to the same
 * value, so a missing native symbol looks like an unloaded library. cmd names the online
 * recognition commands that TVSCallBack routes to its online thread.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tr.VoiceConst;
import com.tencent.ai.sdk.utils.LogUtils;

public class VoiceOnlineInterface {

    private final static String TAG = "VoiceOnlineInterface";

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    /**
     * The work directory is passed as the native call's VAD model path argument.
     */
    public int initVad(@NonNull String __work_dir) {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkInitOnlineVoice2Text(__work_dir);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        // Reached after either catch, so a native failure gives callers 10000 just as an unloaded
        // library does.
        return 10000;
    }

    public int start(String __session_id, int __wav_data_sample_rate) {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkStartOnlineVoice2Text(__session_id, __wav_data_sample_rate);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }

    /**
     * Unlike the other wrappers this one has no try block, so anything thrown by the native call
     * reaches the caller instead of turning into 10000.
     */
    public int appendAudio(@NonNull byte[] __audio, int __audio_size) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkInputOnlineVoice2TextAudioData(__audio, __audio_size);
    }

    public int cancel() {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkCancelOnlineVoice2Text();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }

    public int stop() {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkStopOnlineVoice2Text();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }

    public int setOnlineVoiceContext(int type, String param) {
        if(!isLoadSuccess())
            return 10000;
        else {
            try {
                return aisdkSetOnlineVoiceContext(type, param);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
            }
        }
        return 10000;
    }
    /**
     * Returns "Unknown" both for an unloaded library and for any caught native failure.
     */
    public String getVadVersion() {
        if(!isLoadSuccess())
            return "Unknown";
        try {
            return aisdkGetVadVersion();
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "cannot call native method", e);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
        return "Unknown";
    }

    private native int aisdkInitOnlineVoice2Text(String __vad_model_path);

    private native int aisdkStartOnlineVoice2Text(String __session_id, int __sample_rate);

    private native int aisdkInputOnlineVoice2TextAudioData(byte[] __audio, int __size);

    private native int aisdkCancelOnlineVoice2Text();

    private native int aisdkStopOnlineVoice2Text();

    private native int aisdkSetOnlineVoiceContext(int type, String param);

    private native String aisdkGetVadVersion();

    /**
     * Matches fifteen online recognition commands, including the timeouts and the cloud stream
     * init results. TVSCallBack posts these to the online thread, first copies them to the
     * one-shot listener if one is registered, and then delivers them to the TrSolution listener.
     */
    public static boolean cmd(int __cmd) {
        if (__cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_START
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_START
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_END
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_RESULT
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_DATA_VOLUME
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_CANCELED
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_TIMEOUT
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_ERROR
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_FULL_MODE_FINISHED
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_SUCCESS
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_FAILURE
                || __cmd == VoiceConst.AISDK_CMD_ONLINE_RECO_ONESHOT_SHORT_MODE_TIMEOUT) {
            return true;
        }
        return false;
    }
}
