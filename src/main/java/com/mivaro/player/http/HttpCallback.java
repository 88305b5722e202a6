package com.mivaro.player.http;

import com.mivaro.aiheadset.utils.LogUtils;

/**
 * The answer of a {@link HttpClient2} request: its JSON body read as T, or the failure.
 */
public abstract class HttpCallback<T> {

    /**
     * Called on the main thread with the body read as T. The default onFailure only logs, so
     * override it to react to errors.
     */
    public abstract void onSuccess(T t);

    public void onFailure(Exception e) {
        LogUtils.error("request failed: " + e);
    }
}
