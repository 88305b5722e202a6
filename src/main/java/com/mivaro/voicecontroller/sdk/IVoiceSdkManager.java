package com.mivaro.voicecontroller.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;

/**
 * Entry point to a voice SDK: recording, text recognition and TTS. Call init before the other
 * methods, and call release when finished.
 */
public interface IVoiceSdkManager {
    void init(@NonNull InitListener listener, @NonNull RecognitionListener recognitionListener);

    /**
     * Set pcm recorder which will be used to record data which will be send to SDK.
     * @param pcmRecorder
     */
    void setExternalPcmRecorder(@Nullable AbstractPcmRecorder pcmRecorder);

    void startRecorder();
    boolean isRecording();
    void stopRecorder();

    /**
     * Send plain text to recognize
     * @param text
     */
    void sendText(String text);
    void cancelRecognize();

    /**
     * The sessionId is passed back to stopTTS so that a caller can stop the playback it started.
     */
    void startTTS(@NonNull TTSContent content, String sessionId);
    TTSContent getCurrentTTS();
    boolean isTTSPlaying();
    void stopTTS(String sessionId);

    void release();
}
