/*
 * POST task that sends a session id, group id, welcome text and the app code to the group-welcome
 * endpoint and parses the reply. It returns a failure result carrying the server's returnMsg when
 * returnCode isn't "Y", and null when the reply is missing or unreadable. The processor reports
 * those two cases as failed(message) and failed(null). setParams must run before execute, because
 * the string fields start as null.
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

public class ModifyGroupWelcomeTask extends SuningJsonTask {


    private Context context;
    private static final String TAG = "ModifyGroupWelcomeTask";
    /**
     * No defaults here: before setParams these are null, and getRequestBody would add null values.
     */
    private String sessionId;
    private String groupId;
    private String groupWelcome;


    public ModifyGroupWelcomeTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The config lookup uses the context given to the constructor directly.
        return YunxinChatConfig.getInstance(context).getModifyGroupWelcomeUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // The app code is read from the global config each time the body is built.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupWelcome", groupWelcome));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        SuningLog.i(TAG, "_fun#onNetResponse");
        // A null response is logged to statistics with code "2102", and the processor receives
        // null.
        if (null == response) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());

            return null;
        }
        try {
            String body = response.optString("body");
            // A missing or empty "body" returns null without statistics logging, unlike the
            // null-response and parse-error paths.
            if (TextUtils.isEmpty(body)) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            // Exact, case-sensitive match: "y" counts as failure here.
            if (!"Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                // optString yields "" when returnMsg is absent, so the failure result then carries
                // an empty message, not null.
                String returnMsg = jsonObject.optString("returnMsg");

                // A server-side failure is logged with code "2101", with the server message
                // appended to the fixed prefix string.
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(),
                        LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2101"),
                        "\u63a5\u53e3\u8fd4\u56de\u5f02\u5e38_" + returnMsg, this.getClass());

                // The message becomes the result's data, which the processor casts to String for
                // failed.
                return new CommonNetResult(false, returnMsg);
            } else {
                return new CommonNetResult(true, null);
            }

        } catch (Exception e) {
            // Parse errors reuse the "2102" code of the null-response path.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u7fa4\u804a\u7fa4\u7ba1\u7406\u9875\u9762", getUrl(),
                    LogStatisticsUtils.getLogCode("appgroupmodifywelcome", "2102"),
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


    /**
     * Null or empty inputs are stored as "".
     */
    public void setParams(String sessionId, String groupId, String groupWelcome) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupWelcome = TextUtils.isEmpty(groupWelcome) ? "" : groupWelcome;

    }

}
