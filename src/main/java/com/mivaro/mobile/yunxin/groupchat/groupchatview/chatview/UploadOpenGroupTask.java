/*
 * Sends a GET request carrying the current IM session id, a group id and the configured app code.
 * When the server answers with a "Y" returnCode, it records the local time as the moment the user
 * entered that group. Callers must call setParams before the task runs, because the fields start
 * as empty strings and getRequestBody reads them as they are. Every callback returns null, so the
 * caller gets no result object and the response matters only for the stored entry time.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 告诉服务器用户已进入群聊
 */
public class UploadOpenGroupTask extends SuningJsonTask {

    private static final String TAG = "UploadOpenGroupTask";

    /**
     * Used for the config lookup, the statistics logging and the entry-time write in
     * onNetResponse.
     */
    private Context context;
    private String sessionId = "";
    private String groupId = "";

    public UploadOpenGroupTask(Context context) {
        this.context = context;
    }

    /**
     * Returning 0 selects GET in the base task, so the pairs from getRequestBody go out as query
     * parameters.
     */
    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        // Looked up through the application context on every call, so the URL is whatever
        // YunxinChatConfig holds when the request is built.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getUploadOpenGroupUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> parameter = new ArrayList<>();
        parameter.add(new BasicNameValuePair("sessionId", sessionId));
        parameter.add(new BasicNameValuePair("groupId", groupId));
        parameter.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return parameter;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择",
                    this.getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The envelope carries its payload as a JSON string under "body", and that string is
            // parsed a second time below. A missing or empty body ends handling without logging.
            final String body = jsonObject.optString("body");
            if (TextUtils.isEmpty(body)) {
                return null;
            }

            final JSONObject bodyJson = new JSONObject(body);
            // The check ignores case, so "y" also passes. The groupId stored is the one echoed in
            // the reply, not the field sent in the request.
            if ("Y".equalsIgnoreCase(bodyJson.optString("returnCode"))) {
                YXGroupChatMsgHelper.getInstance().setEntryGroupChatTime(context, bodyJson.optString("groupId"), System.currentTimeMillis());
            }
        } catch (final Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择",
                    this.getUrl(), LogStatisticsUtils.getLogCode("appchannellist", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String groupId) {
        // The session id is captured when setParams runs, not when the request is built.
        sessionId = ConnectionManager.getInstance().getSessionId();
        // Null becomes "", so the request never carries a null group id.
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + sessionId + '\'' +
                ", conversationId='" + groupId + '\'' +
                '}';
    }
}
