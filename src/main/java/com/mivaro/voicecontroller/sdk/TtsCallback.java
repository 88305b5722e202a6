package com.mivaro.voicecontroller.sdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mivaro.voicecontroller.command.Command;

/**
 * Callbacks for speech output events.
 */
public interface TtsCallback {

    @UiThread
    void onSpeakStart(@NonNull TTSContent content);

    /**
     * percent is bounded from 0 to 100 inclusive.
     */
    @UiThread
    void onProgress(@IntRange(from = 0, to = 100) int percent);

    /**
     * command may be null, so receivers must handle the no-command case.
     */
    @UiThread
    void onCommand(@Nullable Command command);

    @UiThread
    void onSpeakEnd(@NonNull TTSContent content);

    @UiThread
    void onPlayStateChanged(@NonNull String utteranceId, boolean isPlaying);

    /**
     * errorMsg may be null.
     */
    @UiThread
    void onSpeakError(int code, @Nullable String errorMsg);

    @UiThread
    void onPause();

    @UiThread
    void onResume();

    @UiThread
    void onStop();

}
