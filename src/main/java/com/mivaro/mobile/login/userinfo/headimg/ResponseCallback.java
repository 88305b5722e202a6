/*
 * Callback that reports an upload result or error as plain strings.
 */
package com.mivaro.mobile.login.userinfo.headimg;

/**
 * ResponseCallback
 *
 */
public interface ResponseCallback {

    void onSuccess(String response);

    void onError(String errString);
}
