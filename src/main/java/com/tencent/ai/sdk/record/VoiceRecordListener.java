package com.tencent.ai.sdk.record;

/**
 * Audio and state of a VoiceRecord.
 */
public interface VoiceRecordListener {
    void onGetRecordData(byte[] data, int dataLen);

    void onGetRecordState(int status);

    void onGetError(int errCode);
}
