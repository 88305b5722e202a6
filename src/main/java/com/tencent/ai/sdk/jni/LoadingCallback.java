/*
 * Receives whether the core native library loaded; CommonInterface calls it once per registration.
 */
package com.tencent.ai.sdk.jni;

public interface LoadingCallback {
    void onLoadFinished(boolean isSuccess);
}
