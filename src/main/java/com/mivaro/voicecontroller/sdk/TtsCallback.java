package com.mivaro.voicecontroller.sdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mivaro.voicecontroller.command.Command;

/**
 * Callbacks for recognition and speech output events.
 */
public interface TtsCallback {

    /**
     * command may be null, so receivers must handle the no-command case.
     */
    @UiThread
    void onCommand(@Nullable Command command);

    /**
     * errorMsg may be null.
     */
    @UiThread
    void onRecognitionError(int code, @Nullable String errorMsg);

    /**
     * Volume is scaled to the range 0 to 100.
     */
    @UiThread
    void onVolumeChanged(@IntRange(from = 0, to = 100) int volume);

    @UiThread
    void onReadyForSpeech();

    @UiThread
    void onSpeechBegin();

    @UiThread
    void onSpeechEnd();

    /**
     * @param speech        current recognized text
     * @param isFinalSpeech true when the recognition of this speech is ended.
     */
    @UiThread
    void onSpeechResult(@NonNull String speech, boolean isFinalSpeech);

    @UiThread
    void onTtsStart(@NonNull TTSContent content);

    @UiThread
    void onTtsStop(@NonNull TTSContent content);
}
