/*
 * Wraps native online text-to-speech start and cancel, returning 10000 without any native call
 * when the shared load flag in CommonInterface reports failure.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tts.TtsConst;

public class TtsOnlineInterface {

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    public int text2Speech(@NonNull String __text, String context) {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkText2Speech(__text, context);
    }

    public int cancel() {
        if(!isLoadSuccess())
            return 10000;
        else
            return aisdkCancelText2Speech();
    }

    private native int aisdkText2Speech(String __text, String context);

    private native int aisdkCancelText2Speech();

    /**
     * TVSCallBack uses this to send TTS result and error events to its online thread and the
     * OnlineTtsSolution listener.
     */
    public static boolean cmd(int __cmd) {
        if (__cmd == TtsConst.AISDK_CMD_TTS_RESULT
                || __cmd == TtsConst.AISDK_CMD_TTS_ERROR) {
            return true;
        }
        return false;
    }

}
