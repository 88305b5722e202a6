/*
 * Looks up the customer's nickname for a chat session. setParams stores the session id, which
 * getRequestBody sends with the app code to the URL from YunxinChatConfig. onNetResponse reads the
 * body object and returns a successful CommonNetResult holding a string, or null when the reply
 * cannot be used.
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
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryCustNickNameTask extends SuningJsonTask {
    private static final String TAG = "QueryCustNickNameTask";
    /**
     * Session whose nickname is requested. setParams stores the value as given, with no
     * empty-check, so it can become null.
     */
    private String sessionId = "";
    private Context context;

    public QueryCustNickNameTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinQueryCustNickNameUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
        nameValuePairs.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nameValuePairs;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SuningLog.i(TAG, "onNetResponse jsonObject = " + jsonObject);
        try {
            JSONObject body = jsonObject.optJSONObject("body");
            if (body != null) {
                String returnFlag = body.optString("returnFlag");
                final String errorCode = body.optString("errorCode");
                // Error code "3" is checked before the return flag, so it always yields success
                // with an empty nickname, whatever the flag says.
                if ("3".equals(errorCode)) {
                    /**表明没有昵称*/
                    return new CommonNetResult<>(true, "");
                }
                // Only a flag of exactly "Y" returns the nickname. optString gives "" when
                // nickName is absent, so success may carry an empty name.
                if (!TextUtils.isEmpty(returnFlag) && "Y".equals(returnFlag)) {
                    String custName = body.optString("nickName");
                    return new CommonNetResult<>(true, custName);
                }
            }
        } catch (Exception e) {
        }
        // Reached for a missing body, any other flag or code, or an exception. No failure
        // statistic is recorded here, unlike the order-list tasks.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError netError) {
        // Network errors are only logged and yield no result.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "QueryCustNickNameTask{" +
                "sessionId='" + sessionId + '\'' +
                '}';
    }
}
