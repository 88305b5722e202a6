/*
 * Callback that receives the response string on success or a message on failure.
 */
package com.mivaro.mobile.login.httplib;

public interface LoginCallback<T> {

    void onSuccess(String result);

    void onFailure(String msg);
}
