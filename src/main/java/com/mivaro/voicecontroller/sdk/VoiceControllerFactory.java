package com.mivaro.voicecontroller.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.voicecontroller.sdk.parser.SpeechController;

/**
 * Factory for voice controllers.
 */
public class VoiceControllerFactory extends BaseFactory {
    /**
     * Create a new voice controller
     *
     * @param context passed to the created controller.
     * @return never {@code null}.
     */
    public VoiceController create(@NonNull Context context) {
        // Each call builds a new SpeechController around the given context.
        return new SpeechController(context);
    }
}
