/*
 * Fires a socket downgrade request through a SocketDowngradeTask tagged with the chat page name.
 * The request has no parameters and no result listener, so the caller receives no outcome.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.network.task.SocketDowngradeTask;

/**
 * socket连接降级
 */
public class SocketDowngradeProcessor {
    private Context context;
    private static final String TAG = "SocketDowngradeProcessor";

    public SocketDowngradeProcessor(Context context) {
        this.context = context;
    }


    public void post() {
        SocketDowngradeTask task = new SocketDowngradeTask(context);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
