/*
 * Sends a logout request to the logout URL in YunxinChatConfig, carrying the session id and the
 * app code from YunXinConfig. Both response handlers only log and return null, for replies and for
 * errors alike, so a caller receives no result object either way.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @filename YXLogOutTask.java
 * @description 登出任务
 */
public class YXLogOutTask extends SuningJsonTask {
    private static final String TAG = "YXLogOutTask";
    /**
     * Defaults to "" so that a request built without setParams still carries a sessionId field.
     */
    private String sessionId = "";

    private Context context;

    public YXLogOutTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Uses the context as given rather than its application context.
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinLogoutUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("sessionId", sessionId));
        // The app code is read each time the body is built, not when the task is created.
        param.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId) {
        // Stores the value unchanged, so a null argument replaces the "" default.
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "LogOutTask{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
