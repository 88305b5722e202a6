/*
 * Exchanges a user id and refresh token for a fresh session and returns it as a SessionInfoEntity
 * inside a CommonNetResult, or returns a CommonNetErrorResult describing why not. setParams must
 * supply the user id and token before the request is built; the app code is captured at
 * construction and the device type is fixed. onNetResponse accepts only result code "1000"
 * together with a data object whose SessionInfoEntity reports itself effective. Any other non-null
 * reply becomes an error result, while a null body returns null. onNetErrorResponse copies
 * transport errors into an error result.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 云信用户身份刷新获取
 */

public class CustomerIdentityRefreshTask extends SuningJsonTask {
    private static final String TAG = "CustomerIdentityRefreshTask";
    private String userId;
    private String refreshToken;
    /**
     * Captured from the global config when the task is constructed.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /**
     * Fixed device type sent with every refresh request.
     */
    private String deviceType = "3";
    private Context context;

    public CustomerIdentityRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerIdentityRefreshUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("refreshToken", refreshToken));
        params.add(new BasicNameValuePair("appCode", appCode));
        params.add(new BasicNameValuePair("deviceType", deviceType));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (null == jsonObject) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        CommonNetResult commonNetResult;
        CommonNetErrorResult errorResult;
        String resultCode = jsonObject.optString ("code");
        SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
        // Any code other than "1000", including a missing one that optString turns into "", fails
        // with the code itself as the message. For example, code 2001 gives an error whose message
        // is "2001", while a numeric 1000 still passes because optString renders it as "1000".
        if (!"1000".equals (resultCode)) {
            SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
            errorResult = new CommonNetErrorResult();
            errorResult.setErrorMsg (resultCode);
            return errorResult;
        }
        JSONObject contentObj = jsonObject.optJSONObject("data");
        if (null != contentObj) {
            // Missing keys become "", so the entity receives non-null strings; whether they form a
            // usable session is left to isEffective.
            String sessionId = contentObj.optString("sessionId");
            // These locals shadow the request fields, so the fields keep the values that were
            // sent.
            String userId = contentObj.optString("userId");
            String refreshToken = contentObj.optString("refreshToken");
            // the session id is a credential and is not written to the log
            SuningLog.i(TAG, "_fun#onNetResponse:userId = " + userId);
            SessionInfoEntity sessionInfoEntity = new SessionInfoEntity(sessionId, userId,refreshToken);
            if (sessionInfoEntity.isEffective()) {
                commonNetResult = new CommonNetResult<>(true, sessionInfoEntity);
                return commonNetResult;
            } else {
                SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
                errorResult = new CommonNetErrorResult();
                // The rejected entity's string form becomes the error message.
                errorResult.setErrorMsg (sessionInfoEntity.toString ());
                return errorResult;
            }
        }
        // Reached when the code is "1000" but data is missing or not an object, so the error
        // message is then "1000".
        SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
        errorResult = new CommonNetErrorResult();
        errorResult.setErrorMsg (resultCode);
        return errorResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse : " + error);
        // errorType, statusCode and the message are copied from the network error; a null error
        // yields a null result.
        if (null != error) {
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorType(error.errorType);
            errorResult.setStatusCode(error.statusCode);
            errorResult.setErrorMsg(error.getMessage());
            return errorResult;
        }
        return null;
    }

    /**
     * Stored as given, with no null or empty check, and sent directly as request parameters.
     */
    public void setParams(String userId, String refreshToken) {
        this.userId = userId;
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        return "CustomerIdentityRefreshTask{" +
                "userId='" + userId + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", appCode='" + appCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
