/*
 * Builds the POST request that changes a member's forbidden-to-talk flag in a group, and converts
 * the reply into a CommonNetResult. setParams fills the five fields that getRequestBody sends,
 * along with the app's own configured code as sessionAppCode. A reply whose inner returnCode is Y
 * becomes a success with no data, and any other code becomes a failure carrying returnMsg. Empty
 * or unparsable replies and network errors return null.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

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

public class YXForbiddenTalkUserTask extends SuningJsonTask {
    private final static String TAG = "YXForbiddenTalkUserTask";

    private Context context;
    private String sessionId;
    private String groupId;
    private String groupMemberId;
    private String isForbiddenTalk;
    private String appCode;

    public YXForbiddenTalkUserTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getForbiddenTalkUserUrl();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        params.add(new BasicNameValuePair("isForbiddenTalk", isForbiddenTalk));
        params.add(new BasicNameValuePair("appCode", appCode));
        // sessionAppCode comes from the global configuration, apart from the appCode argument.
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG,"_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG,"_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The payload is a JSON string inside body. When body is missing, optString returns an
            // empty string and parsing it throws, which the catch block handles.
            String body = response.optString("body");
            JSONObject object = new JSONObject(body);
            String code = object.optString("returnCode");
            if (!"Y".equals(code)) {
                SuningLog.d(TAG,"_fun#onNetResponse:code = " + code);
                // optString gives an empty string when returnMsg is absent, so the failure message
                // is never null here.
                String returnMsg = object.optString("returnMsg");
                return new CommonNetResult<>(false, returnMsg);
            }
            SuningLog.d(TAG,"_fun#onNetResponse:code = " + code);
            // A success carries no data; the processor only checks isSuccess.
            return new CommonNetResult<>(true, null);
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG,"_fun#onNetResponse error: " + e);
        }
        // Reached only after an exception while parsing.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String groupId, String groupMemberId, String isForbiddenTalk, String appCode) {
        // If any argument is null, the method returns before assigning anything. Every field then
        // keeps its previous value, which is null on a fresh task, and getRequestBody adds those
        // values.
        if (sessionId == null || groupId == null || groupMemberId == null || isForbiddenTalk == null || appCode == null) {
            return;
        }
        // For non-null input both branches give the same string, so each value is stored as
        // passed.
        this.sessionId = TextUtils.isEmpty(sessionId)? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId)? "" : groupId;
        this.groupMemberId = TextUtils.isEmpty(groupMemberId)? "" : groupMemberId;
        this.isForbiddenTalk = TextUtils.isEmpty(isForbiddenTalk)? "" : isForbiddenTalk;
        this.appCode = TextUtils.isEmpty(appCode)? "" : appCode;

    }

}
