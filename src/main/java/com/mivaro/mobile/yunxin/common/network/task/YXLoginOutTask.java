/*
 * Sends a logout request to the newer logout URL with appCode, sessionId, userId and a fixed
 * deviceType, then maps the reply into a success or error result. appCode and deviceType are fixed
 * when the task is built. sessionId and userId come from setParams and default to "". A reply
 * whose code is "1000" gives a successful CommonNetResult; any other code, including a missing
 * one, gives a CommonNetErrorResult that holds that code as its message. Transport errors are also
 * copied into a CommonNetErrorResult, and only a null reply or a null error returns null.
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
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @filename YXLoginOutTask.java
 * @description 登出任务
 */
public class YXLoginOutTask extends SuningJsonTask {

    private static final String TAG = "YXLoginOutTask";

    private String sessionId = "";
    private String userId = "";
    private String appCode = "";
    private String deviceType = "";

    private Context context;

    public YXLoginOutTask(Context context) {
        this.context = context;
        // The app code is captured once here, so a later change in YunXinConfig does not reach a
        // task that has already been built.
        appCode = YunXinConfig.getInstance().getAppCode();
        deviceType = "3";
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinNewLogoutUrl();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("appCode", appCode));
        param.add(new BasicNameValuePair("sessionId", sessionId));
        param.add(new BasicNameValuePair("userId", userId));
        param.add(new BasicNameValuePair("deviceType", deviceType));
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // optString yields "" when "code" is missing, which then takes the error branch with an
        // empty message.
        String resultCode = jsonObject.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
        if ("1000".equals(resultCode)) {
            return new CommonNetResult<>(true, resultCode);
        } else {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
            CommonNetErrorResult mCommonNetErrorResult = new CommonNetErrorResult();
            // The error message here is the raw code string, for example "2004", not readable
            // text.
            mCommonNetErrorResult.setErrorMsg(resultCode);
            return mCommonNetErrorResult;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + suningNetError);
        if (suningNetError != null) {
            CommonNetErrorResult mCommonNetErrorResult = new CommonNetErrorResult();
            // Copies the error type, status code and message, so callers can tell transport
            // failures apart from server codes, which carry only a message.
            mCommonNetErrorResult.setErrorType(suningNetError.errorType);
            mCommonNetErrorResult.setStatusCode(suningNetError.statusCode);
            mCommonNetErrorResult.setErrorMsg(suningNetError.getMessage());
            return mCommonNetErrorResult;
        }
        return null;
    }

    public void setParams(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "YXLoginOutTask{" +
                "sessionId='" + sessionId + '\'' +
                "userId='" + userId + '\'' +
                '}';
    }
}
