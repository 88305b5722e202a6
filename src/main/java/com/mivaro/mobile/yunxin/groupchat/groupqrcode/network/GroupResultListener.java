/*
 * Generic callback pair: onSuccess gets the parsed entity, and onFail gets the server message or
 * null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

public interface GroupResultListener<T> {
    void onSuccess(T t);
    void onFail(String errorMsg);
}
