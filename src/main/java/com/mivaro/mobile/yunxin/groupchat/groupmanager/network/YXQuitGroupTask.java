/*
 * Sends the quit-group request and parses the server's verdict. setParams must store the session
 * and group ids before the request runs, because getRequestBody reads them together with the app
 * code from the global config. onNetResponse unwraps the JSON string under "body". It maps
 * returnCode "Y" to a success result with no data, and any other code to a failure carrying
 * returnMsg. A null or unparseable reply returns null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description :退出群聊接口
 */

public class YXQuitGroupTask extends SuningJsonTask {

    private static final String TAG = "YXQuitGroupTask";
    private String sessionId;
    private String groupId;
    private Context context;

    public YXQuitGroupTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQuitGroupUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> mPairList = new ArrayList<>();
        mPairList.add(new BasicNameValuePair("sessionId", sessionId));
        mPairList.add(new BasicNameValuePair("groupId", groupId));
        mPairList.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return mPairList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null reply is recorded in statistics and returns null, which YXQuitGroupProcessor
        // reports as failed(null).
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupquit", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String body = response.optString("body");
            // A missing body becomes an empty string that new JSONObject rejects, so it is handled
            // by the catch block like malformed JSON.
            JSONObject bodyObject = new JSONObject(body);
            String code = bodyObject.optString("returnCode");
            // The comparison is exact and case-sensitive, so "y" or an absent returnCode counts as
            // failure. The message is empty if returnMsg is missing.
            if ("Y".equals(code)) {

                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                return new CommonNetResult<Void>(true, null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String errorMessage = bodyObject.optString("returnMsg");
                return new CommonNetResult<String>(false, errorMessage);
            }

        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupquit", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * A null argument leaves both fields unchanged, so a fresh task would then send null values.
     * Non-null values, empty ones included, are stored as given.
     */
    public void setParams(String sessionId, String groupId) {
        if ((sessionId == null) || (groupId == null)) {
            return;
        }

        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
    }
}
