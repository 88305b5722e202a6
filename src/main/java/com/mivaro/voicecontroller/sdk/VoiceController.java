package com.mivaro.voicecontroller.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.event.VoiceEventSource;

/**
 * Voice controller created by {@link VoiceControllerFactory}.
 *
 * @see VoiceControllerFactory
 */
public interface VoiceController {
    /**
     * Sets the voice event source.
     *
     * @param source may be {@code null}.
     */
    void setListener(@Nullable VoiceEventSource source);

    /**
     * @param stat     status callback listener
     * @param listener speak callback listener
     */
    void setCallbacks(@NonNull TtsStatusListener stat, @NonNull TtsCallback listener);

    void start();

    void stop();

    void pause();

    boolean isSpeaking();

    boolean isListening();

    /**
     * Request the controller to speak.
     *
     * @param content The text content to speak.
     * @see TTSContent
     */
    void speak(@NonNull TTSContent content, String command);

    /**
     * Takes only a command string, with no TTSContent, id or type, unlike speak.
     */
    void playText(String command);

    /**
     * Identifies what to cancel by id rather than by content object.
     */
    void cancel(String commandId);

    void release();
}
