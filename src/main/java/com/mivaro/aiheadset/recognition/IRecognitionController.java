/*
 * Declares the controls a caller uses on speech recognition: listener registration, state queries,
 * voice-button handling, cancelling, and sending typed text.
 */
package com.mivaro.aiheadset.recognition;

public interface IRecognitionController {
    void registerRecognitionStatusListener(RecognitionStatusListener l);
    void unregisterRecognitionStatusListener(RecognitionStatusListener l);
    boolean isInitSuccess();
    boolean isRecording();

    void handleVoiceButtonClick();
    void cancelRecognition();
    void sendText(String text);
}
