/*
 * Wraps the offline text-to-speech native library, which is loaded when the class initializes.
 * Each public method returns 10000 after a failed load and otherwise returns the native result
 * unchanged, with no exception handling. cmd recognizes the offline TTS result and error commands.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tts.TtsConst;
import com.tencent.ai.sdk.utils.LibraryUtils;

public class TTSOfflineInterface {
    private static final int SPEAKER_ID_DINGDANG = 0;
    private static final int SPEAKER_ID_LIBAI = 1;
    private static final int SPEAKER_ID_DAJI = 2;

    private static boolean loadSuccess = LibraryUtils.loadLibrary("ttsof");

    public static boolean cmd(int cmd) {
        return cmd == TtsConst.AISDK_CMD_TTS_OFFLINE_RESULT
                || cmd == TtsConst.AISDK_CMD_TTS_OFFLINE_ERROR;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    private native int aisdkTTSCreate(String resource_path, TVSCallBack callBack);

    private native int aisdkTTSSynthesize(String text, int is_user_opus);

    private native int aisdkTTSSetSpeaker(int iPeopleId);

    private native int aisdkTTSCancel();

    private native int aisdkTTSDestroy();

    /**
     * The path and callback go straight to the native create call; neither is checked here.
     */
    public int create(@NonNull String path, @NonNull TVSCallBack callback) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkTTSCreate(path, callback);
    }

    /**
     * isPCM is passed unchanged to the native is_user_opus parameter.
     */
    public int synthesize(@NonNull String text, int isPCM) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkTTSSynthesize(text, isPCM);
    }

    /**
     * id is passed unchanged as the native speaker id.
     */
    public int setSpeaker(int id) {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkTTSSetSpeaker(id);
    }

    public int cancel() {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkTTSCancel();
    }

    /**
     * Calls the native destroy function.
     */
    public int release() {
        if (!isLoadSuccess()) {
            return 10000;
        }
        return aisdkTTSDestroy();
    }

}
