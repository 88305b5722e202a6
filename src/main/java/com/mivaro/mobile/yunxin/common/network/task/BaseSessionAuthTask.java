/*
 * Gives authenticated tasks a shared check: when a response's result code equals "999",
 * doSessionAuth raises a reconnect event so the IM connection is set up again.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;

/**
 * 鉴权task基类,会话失效时通知重连
 */

public abstract class BaseSessionAuthTask extends SuningJsonTask {
    protected static final String ERROR_CODE_SESSION_INVALID = "999";

    /**
     * Logs every code under the caller's tag. Any other code, including null, does nothing more.
     */
    protected void doSessionAuth(String TAG, Context context, String resultCode) {
        SuningLog.i(TAG, "_fun#doSessionAuth:resultCode = " + resultCode);
        if (ERROR_CODE_SESSION_INVALID.equals(resultCode)) {
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_RECONNECT, "session auth expired");
        }
    }
}
