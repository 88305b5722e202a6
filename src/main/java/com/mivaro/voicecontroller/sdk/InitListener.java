/*
 * Reports the outcome of SDK initialization: success, or failure with an error code and optional
 * description.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

public interface InitListener {
    @UiThread
    void onInitSuccess();

    @UiThread
    void onInitFailed(@ErrorCode.ErrorCodeInt int errorCode, @Nullable String desc);
}
