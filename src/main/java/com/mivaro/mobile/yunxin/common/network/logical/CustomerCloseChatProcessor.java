/*
 * Sends a close-chat request for a chat ID and ignores the response, since no result listener is
 * ever set on the task.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.CustomerCloseChatTask;

/**
 * 顾客关闭聊天处理类,请求网络,不处理结果
 */
public class CustomerCloseChatProcessor {
    private static final String TAG = "CustomerCloseChatProcessor";
    private Context context;
    private String mChatId;

    public CustomerCloseChatProcessor(Context context) {
        this.context = context;
    }

    public void get(String chatId) {
        // Null or empty IDs are turned into an empty string, so the task always gets a non-null
        // parameter.
        if (TextUtils.isEmpty(chatId)) {
            mChatId = "";
        } else {
            mChatId = chatId;
        }
        CustomerCloseChatTask task = new CustomerCloseChatTask(context);
        task.setParams(mChatId);
        SuningLog.i(TAG, "_fun#post task = " + task);
        //执行数据请求
        task.execute();
    }

}
