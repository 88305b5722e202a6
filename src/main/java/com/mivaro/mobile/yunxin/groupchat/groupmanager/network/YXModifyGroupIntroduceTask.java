/*
 * JSON request task that sends a group's new introduction together with the session id, group id
 * and app code. onNetResponse parses the nested "body" JSON string and maps returnCode "Y" to a
 * successful CommonNetResult, and any other code to a failed one carrying returnMsg. A null
 * response, a parse error or a network error yields null. setParams has to be called before
 * execute, and unlike the do-not-disturb task it accepts a null introduction.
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
 * Instances are built per request by YXModifyGroupIntroduceProcessor, which sets the parameters
 * and the result listener before execute.
 */
public class YXModifyGroupIntroduceTask extends SuningJsonTask {

    private static final String TAG = "YXModifyGroupIntroduceTask";

    private Context context;

    private String sessionId;
    private String groupId;
    /**
     * Never null after a successful setParams, because a null or empty introduction is stored as
     * an empty string.
     */
    private String groupIntro;

    public YXModifyGroupIntroduceTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The introduction URL is read from the per-context config on each call.
        return YunxinChatConfig.getInstance(context).getGroupIntroduceUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupIntro", groupIntro));
        // The app code is read from the global config when the body is built.
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(),LogStatisticsUtils.getLogCode("appgroupquit","2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // A missing "body" yields an empty string, which fails to parse on the next line and
            // is handled by the catch block.
            String body = response.optString("body");
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.optString("returnCode");
            // For example, returnCode "N" with returnMsg "too long" gives CommonNetResult(false,
            // "too long"), which the processor passes to failed.
            if (!"Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String returnMsg = jsonObject.optString("returnMsg");
                return new CommonNetResult<String>(false, returnMsg);
            }
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            return new CommonNetResult<String>(true, null);
        } catch (Exception e) {
            // After logging, control falls through to return null, so a malformed body looks the
            // same to the caller as a null response.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信群聊群管理页面", getUrl(),LogStatisticsUtils.getLogCode("appgroupquit","2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // A network error produces no result object, and the processor turns that into
        // failed(null).
        return null;
    }

    /**
     * 设置参数
     *
     * @param sessionId   用户唯一标示
     * @param groupId     群ID
     * @param groupIntro  群介绍
     */
    public void setParams(String sessionId, String groupId, String groupIntro) {
        // Only the session id and group id are required to be non-null; groupIntro is normalized
        // below instead of rejected.
        if (sessionId == null || groupId == null) {
            return;
        }
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        // A null or empty introduction is sent as an empty string.
        this.groupIntro = TextUtils.isEmpty(groupIntro) ? "" : groupIntro;
    }
}
