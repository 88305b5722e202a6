/*
 * Defines the POST request that asks the server for one group member's current name, avatar and
 * group nickname. setParams must be called before execute, since getRequestBody reads the stored
 * fields. The session id is read from ConnectionManager when the body is built. onNetResponse
 * turns the reply into a CommonNetResult holding a three-element array, or returns null for empty,
 * unreadable or failed responses.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckGroupMemberUpdateTask extends SuningJsonTask {
    private Context context;
    private static final String TAG = "CheckGroupMemberUpdateT";
    private String groupId;
    private String userId;
    private String appCode;

    public CheckGroupMemberUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getcheckGroupMemberUpdateUrl();
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", ConnectionManager.getInstance().getSessionId()));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("appCode", appCode));
        // sessionAppCode is the running app's configured code; appCode is the one the caller
        // passed to setParams.
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:" + response);
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG,"_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The reply wraps its payload as a JSON string in the body field. A missing body gives
            // an empty string, which the JSONObject constructor rejects, so control lands in the
            // catch block.
            String body = response.optString("body");
            JSONObject object = new JSONObject(body);
            String code = object.optString("returnCode");
            SuningLog.i(TAG,"_fun#onNetResponse:code = " + code);
            if ("Y".equals(code)) {
                // optString yields an empty string for absent fields, so the array always has
                // three non-null entries in the order name, avatar, group nickname.
                String memberName = object.optString("userName");
                String avatar = object.optString("userImage");
                String nickName = object.optString("nickName");
                String[] info = {memberName, avatar, nickName};
                return new CommonNetResult<>(true, info);
            } else {
                // Any other returnCode is a failure with no data, which the processor ignores.
                return new CommonNetResult<>(false, null);
            }

        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupforbiddenmember", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG,"_fun#onNetResponse error: " + e);
        }
        // Reached only after a parse exception.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        // A network error maps to null, the same as an empty response.
        return null;
    }

    public void setParams(String groupId, String userId, String appCode) {
        this.groupId = groupId;
        this.userId = userId;
        this.appCode = appCode;
    }
}
