/*
 * Asks the server to end a chat identified by chatId. setParams stores the id, getRequestBody
 * sends it as the only parameter, and getUrl reads the endpoint from the chat configuration. Both
 * the success and the error callback return null, so the task produces no result object either
 * way.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 结束会话
 */

public class CustomerCloseChatTask extends SuningJsonTask {
    private static final String TAG = "CustomerCloseChatTask";
    /**
     * Stays null until setParams is called; setParams stores "" for null or empty input.
     */
    private String chatId;
    private Context context;

    public CustomerCloseChatTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinCustomerCloseChatQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("chatId", chatId));
        // Logs the parameter list, which includes the chat id.
        SuningLog.i(TAG, "_fun#onNetResponse" + params);
        return params;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String chatId) {
        // Null or empty input becomes "" so the request never carries a null chatId once this has
        // run.
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId ;
    }

    @Override
    public String toString() {
        return "CustomerCloseChatTask{" +
                "chatId='" + chatId + '\'' +
                ", context=" + context +
                '}';
    }

    @Override
    public int getMethod() {
        // Returns method code 0, unlike the other tasks in this package, which return 1; the base
        // task interprets the value.
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // The reply body is ignored and no result is returned.
        return null;
    }
}
