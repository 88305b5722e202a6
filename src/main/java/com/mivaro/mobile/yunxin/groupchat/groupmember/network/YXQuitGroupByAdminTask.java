/*
 * Issues the request that removes a member from a group and maps the reply to a CommonNetResult.
 * setParams must be called first so that getRequestBody can send the session id, group id, member
 * id and app code to the configured URL. onNetResponse parses the JSON string in the body field
 * and treats only returnCode Y as success, which carries no data. Other codes carry returnMsg, and
 * a missing or unparsable response or a network error gives null.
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

/**
 * 群管理员移除群成员
 */
public class YXQuitGroupByAdminTask extends SuningJsonTask {

    private static final String TAG = "YXQuitGroupByAdminTask";
    private Context context;
    private String sessionId;
    private String groupId;
    /**
     * Filled only by setParams; after an early return they stay null on a new task.
     */
    private String groupMemberId;

    @Override
    public int getMethod() {
        return 1;
    }

    public YXQuitGroupByAdminTask(Context ctx) {
        context = ctx;

    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getQuitGroupByAdminUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        //当前会话id
        nvps.add(new BasicNameValuePair("sessionId", sessionId));
        //我的群id
        nvps.add(new BasicNameValuePair("groupId", groupId));
        //群成员id
        nvps.add(new BasicNameValuePair("groupMemberId", groupMemberId));
        //app来源
        nvps.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupquitbyadmin", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            String body = response.optString("body");
            // The payload is a JSON string nested under body. If body is missing, parsing the
            // empty string throws and the catch returns null.
            JSONObject json = new JSONObject(body);
            String code = json.optString("returnCode");
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                // Success carries no data; the processor reports it through succeed(true).
                return new CommonNetResult<>(true, null);
            } else {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String msg = json.optString("returnMsg");
                // returnMsg becomes the failure data, or an empty string when the server omits it.
                return new CommonNetResult<>(false, msg);
            }
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群成员页面", getUrl(), LogStatisticsUtils.getLogCode("appgroupquitbyadmin", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // A null result here makes the processor call failed(null).
        return null;
    }

    //参数校验
    public void setParams(String sessionId, String groupId, String groupMemberId) {
        // If any id is null, nothing is stored; otherwise each value is stored unchanged, since
        // the empty check only maps an empty string to another empty string.
        if (null == sessionId || null == groupId || null == groupMemberId) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupMemberId = TextUtils.isEmpty(groupMemberId) ? "" : groupMemberId;
    }
}
