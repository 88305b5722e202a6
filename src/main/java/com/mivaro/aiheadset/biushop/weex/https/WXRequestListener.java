/*
 * Callback pair that reports a task's success or error and passes the task itself.
 */
package com.mivaro.aiheadset.biushop.weex.https;

public interface WXRequestListener {

    public void onSuccess(WXHttpTask task);

    public void onError(WXHttpTask task);
}
