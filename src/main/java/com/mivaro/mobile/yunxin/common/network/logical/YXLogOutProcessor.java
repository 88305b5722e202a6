/*
 * Sends a log request and does not track it: each post() creates a new YXLogOutTask, gives it the
 * raw parameter string and a fixed chat page name, and runs it with no result listener attached.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.YXLogOutTask;

/**
 * 记录日志业务逻辑
 */
public class YXLogOutProcessor {
    private final static String TAG = "YXLogOutProcessor";
    private Context context;

    public YXLogOutProcessor(Context pContext) {
        this.context = pContext;
    }

    /**
     * 退出时候发日志请求
     */
    public void post(String param) {
        YXLogOutTask task = new YXLogOutTask(context);
        task.setParams(param);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
