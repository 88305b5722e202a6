/*
 * POST task that sends a session id, group id, a forbidden-talk flag and the app code to the
 * configured endpoint. onNetResponse unwraps the "body" string and parses it. It returns a success
 * result for returnCode "Y", a failure result with returnMsg for any other code, and null when the
 * response is missing or unreadable. setParams must run before execute, since the fields start as
 * null.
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

public class YXForbiddenTalkGroupTask extends SuningJsonTask {


    private Context context;
    private static final String TAG = "YXForbiddenTalkGroupTask";
    private String sessionId;
    private String groupId;
    /**
     * Sent unchanged as the "isForbiddenTalk" form value; the caller decides which values it
     * takes.
     */
    private String isForbiddenTalk;


    public YXForbiddenTalkGroupTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The config lookup uses the context given to the constructor.
        return YunxinChatConfig.getInstance(context).getForbiddenTalkGroupUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The app code is read from the global config each time the body is built.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("isForbiddenTalk", isForbiddenTalk));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null response is logged to statistics with code "2102" and mapped to null.
        if (null == response) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupforbiddentalk", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = response.optString("body");
            // There is no empty check before this: a missing "body" gives "", and new
            // JSONObject("") throws, so that case goes through the catch block and is logged to
            // statistics.
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            // Case-sensitive: only an exact "Y" succeeds.
            if (!"Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String returnMsg = jsonObject.optString("returnMsg");
                // Server failures go only to the debug log, not to statistics; returnMsg is ""
                // when absent.
                return new CommonNetResult(false, returnMsg);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                return new CommonNetResult(true, null);
            }

        } catch (Exception e) {
            // Parse errors, including an empty body, are logged under code "2102" before falling
            // through to null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupforbiddentalk", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError e) {
        // Network errors give null, which the processor reports as failed(null).
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;

    }


    public void setParams(String sessionId, String groupId, String isForbiddenTalk) {
        // If any argument is null, the method returns before assigning anything, so the fields
        // keep their earlier values, which are null on a new task. The processor's emptiness check
        // stops null from reaching this call on its path.
        if(sessionId == null ||groupId== null || isForbiddenTalk== null){
            return ;
        }
        // Empty strings are stored as "".
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.isForbiddenTalk = TextUtils.isEmpty(isForbiddenTalk) ? "" : isForbiddenTalk;

    }

}
