/*
 * Lets a listener learn on the UI thread whether initialization succeeded, or failed with a code
 * and an optional message.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

/**
 * speech status callback listener
 */
public interface TtsStatusListener {

    @UiThread
    void onInitSuccess();

    @UiThread
    void onInitFailed(int code, @Nullable String msg);
}
