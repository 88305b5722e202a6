package com.tencent.ai.sdk.tr;

/**
 * Recognition and semantic results: voice messages carry the ASR text, semantic messages the
 * semantic JSON.
 */
public interface ITrListener {
    void onTrInited(boolean state, int errId);

    void onTrVoiceMsgProc(long msgCode, long status, String result, Object reserve);

    void onTrSemanticMsgProc(long msgCode, long status, int cmdCode, String result, Object reserve);

    /**
     * Errors come through their own methods, one for voice and one for semantic, not through the
     * result methods.
     */
    void onTrVoiceErrMsgProc(long msgCode, long status, String errInfo, Object reserve);

    void onTrSemanticErrMsgProc(long msgCode, long status, int cmdCode, String errInfo, Object reserve);
}
