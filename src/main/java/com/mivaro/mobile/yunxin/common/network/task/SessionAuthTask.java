/*
 * Authenticates a chat session and converts the reply into either a success result holding the
 * session entity or an error result. The app code is captured when the task is built, and an
 * optional start flag set through setParams is added to the request. onNetResponse reads a nested
 * body object and branches on its resultCode. onNetErrorResponse maps transport failures onto the
 * same error result type, so callers can treat both kinds of failure alike. Most failure paths are
 * also reported to statistics under a login category.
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
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests the session info (sessionId, userId) for the current app code.
 */
public class SessionAuthTask extends SuningJsonTask {

    private static final String TAG = "SessionAuthTask";
    /**
     * Read once when the task is constructed, so an app code changed in the config afterwards is
     * not sent by this instance.
     */
    private String appCode = YunXinConfig.getInstance().getAppCode();
    private Context context;
    /**
     * False by default; only setParams changes it.
     */
    private boolean mIsStartFlag;

    public SessionAuthTask(Context context){
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Returns method code 0, whereas the robot tasks in this package return 1.
        return 0;
    }
    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(this.context).getChatTimelyYunXinAuth();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("appCode",appCode));
        // startFlag is sent as 1 only when the flag is set, and is left out otherwise instead of
        // being sent as 0.
        if (mIsStartFlag)
        {
            pairs.add(new BasicNameValuePair("startFlag","1"));
        }
        return pairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u767b\u5f55",
                    getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            return null;
        }
        // The session data sits under body, not at the top level; a missing or non-object body
        // takes the final else branch.
        JSONObject body = response.optJSONObject("body");
        if (body != null) {
            String resultCode = body.optString("resultCode");
            SuningLog.i(TAG, "_fun#onNetResponse:resultCode = " + resultCode);
            // Only resultCode 1 counts as success, and even then the entity must pass isEffective.
            // A 1 with incomplete session fields becomes an error result whose message is the
            // entity's string form.
            if ("1".equals(resultCode)) {
                String sessionId = body.optString("sessionId");
                String userId = body.optString("userId");
                SuningLog.i(TAG, "_fun#onNetResponse:userId = " + userId);
                SessionInfoEntity entity = new SessionInfoEntity(sessionId, userId);
                if (entity.isEffective()) {
                    return new CommonNetResult<>(true, entity);
                } else {
                    SuningLog.e(TAG, "_fun#onNetResponse:request failed no session info");
                    CommonNetErrorResult errorResult = new CommonNetErrorResult();
                    errorResult.setErrorMsg(entity.toString());
                    LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u767b\u5f55",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                            "Session\u4e3a\u7a7a:" + body.toString(), this.getClass());
                    return errorResult;
                }
            } else {
                SuningLog.e(TAG, "_fun#onNetResponse:request failed resultCode =  " + resultCode);
                CommonNetErrorResult errorResult = new CommonNetErrorResult();
                errorResult.setErrorMsg(resultCode);
                // Code 2 is logged under its own statistics code, code 5 returns without logging,
                // and any other code is logged as a general failure. In every case the error
                // result's message is the raw code.
                if("2".equals(resultCode)){
                    LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u767b\u5f55",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2200"),
                            "\u9ed1\u540d\u5355\u7528\u6237:" + body.toString(), this.getClass());
                }else if("5".equals(resultCode)){
                    return errorResult;
                }else{
                    LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u767b\u5f55",
                            getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                            "\u63a5\u53e3\u6210\u529f\u8fd4\u56de\u5f02\u5e38:" + body.toString(), this.getClass());
                }
                return errorResult;
            }
        } else {
            // A missing body yields an error result with a fixed message, so callers never receive
            // null once a response exists.
            SuningLog.e(TAG, "_fun#onNetResponse:request failed body is empty ");
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorMsg("response is empty");
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u767b\u5f55",
                    getUrl(), LogStatisticsUtils.getLogCode("appyxlogin", "2101"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());
            return errorResult;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse : " + error);
        // A non-null transport error is copied into an error result with its type, status code and
        // message; a null error gives null.
        if (error != null) {
            CommonNetErrorResult errorResult = new CommonNetErrorResult();
            errorResult.setErrorType(error.errorType);
            errorResult.setStatusCode(error.statusCode);
            errorResult.setErrorMsg(error.getMessage());
            return errorResult;
        }
        return null;
    }

    /**
     * Must be called before the request body is built for the start flag to be included.
     */
    public void setParams(boolean isStartFlag){
        mIsStartFlag = isStartFlag;
    }
}
