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
     * @param stat     status callback listener
     * @param listener recognition and speak callback listener
     */
    void setListeners(@NonNull TtsStatusListener stat, @NonNull TtsCallback listener);

    /**
     * Sets the voice event source.
     *
     * @param source may be {@code null}: the phone microphone is used then.
     */
    void setVoiceEventSource(@Nullable VoiceEventSource source);

    void startListening();

    void stopListening();

    void cancelListening();

    boolean isListening();

    /**
     * Sends a text query, as if it had been said.
     */
    void startQuery(String text);

    /**
     * Request the controller to speak.
     *
     * @param content The text content to speak; the same object comes back in the callbacks.
     * @see TTSContent
     */
    void speak(@NonNull TTSContent content, TTSContent.TTSType type);

    /**
     * Stops the speech with this content id, or any speech for an empty id.
     */
    void stopTts(String id);

    boolean isTtsPlaying();

    void release();
}
