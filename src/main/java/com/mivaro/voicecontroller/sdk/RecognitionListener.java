package com.mivaro.voicecontroller.sdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mivaro.voicecontroller.command.Command;

/**
 * Reports recognition progress and TTS events, all delivered on the UI thread.
 */
public interface RecognitionListener {
    @UiThread
    void onReadyForSpeech();

    @UiThread
    void onSpeechBeginning();

    @UiThread
    void onEndOfSpeech();

    /**
     * Volume is scaled to the range 0 to 100.
     */
    @UiThread
    void onVolumeChanged(@IntRange(from = 0, to = 100) int volume);

    /**
     * @param words current recognized text
     * @param isTempData regard data as temporary data which will be replaced.
     *                   IF value of <code>isTempData</code> is false, it means
     *                   a continuous recognition speech are ended and start a new
     *                   recognition speech.
     */
    @UiThread
    void onSpeechChanged(@NonNull String words, boolean isTempData);

    /**
     * The command may be null when the recognized speech gives no command.
     */
    @UiThread
    void onRecognitionSuccess(@Nullable Command command);

    /**
     * Codes come from ErrorCode.
     */
    @UiThread
    void onRecognitionFailed(@ErrorCode.ErrorCodeInt int errorCode, @Nullable String desc);

    @UiThread
    void onTtsStarted(@NonNull TTSContent ttsContent);

    @UiThread
    void onTtsStopped(@NonNull TTSContent ttsContent);
}
