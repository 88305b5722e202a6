/*
 * Callback pair through which HttpManager reports a finished HttpTask, on the thread of its
 * handler.
 */
package com.mivaro.aiheadset.biushop.weex.dispatch;

/**
 * 自定义weex网络处理回调
 */
public interface HttpCallback {
    void onSuccess(HttpTask task);
    void onFailure(HttpTask task);
}
