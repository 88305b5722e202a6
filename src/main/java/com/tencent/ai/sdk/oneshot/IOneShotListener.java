/*
 * Callback for the outcome of one-shot initialization, with success flag and error code.
 */
package com.tencent.ai.sdk.oneshot;

public interface IOneShotListener {
    public void onOneShotInited(boolean success, int error);
}
