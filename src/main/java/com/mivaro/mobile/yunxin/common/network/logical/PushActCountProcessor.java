/*
 * Reports push message acknowledgement counts to the server without waiting for a result. post
 * skips sending when the content is empty or when the downgrade check says so. Otherwise it starts
 * a new task with no result listener, so callers never learn the outcome.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.PushAckCountTask;
import com.mivaro.mobile.yunxin.common.utils.biz.DownGradeUtils;

/**
 * 推送记录业务处理类
 */
public class PushActCountProcessor {
    private static final String TAG = "PushActCountProcessor";
    private Context context;
    public PushActCountProcessor(Context context) {
        this.context = context;
    }

    /**
     * 服务器发送请求
     *
     * @param uid      用户id
     * @param contents 推送的消息内容
     */
    public void post(String uid, String contents) {
        SuningLog.i(TAG, "_fun#post:uid = " + uid);
        // Null or empty contents end the call before any network work; uid is not checked.
        if (TextUtils.isEmpty(contents)) {
            SuningLog.w(TAG, "_fun#post:contents is empty");
            return;
        }
        // When the downgrade check returns true, the report is dropped without any log.
        if (DownGradeUtils.isNeedDownGrade(context)) {
            return;
        }
        PushAckCountTask task = new PushAckCountTask(context);
        task.setParams(uid, contents);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");//用于日志统计
        task.execute();
    }
}
