package com.tencent.ai.sdk.tts;

/**
 * Playback events of one speak request.
 */
public interface ITtsListener {
    void onPlayBegin();

    /**
     * The method name is part of the interface as spelled, and implementers must match it exactly.
     */
    void onProgressRuturnData(byte[] data, boolean isCompleteTextPlay);

    void onProgressReturn(int currentTime, int totalTime);

    void onPlayInterrupted();

    void onPlayCompleted();

    void onError(int errorCode, String message);
}
