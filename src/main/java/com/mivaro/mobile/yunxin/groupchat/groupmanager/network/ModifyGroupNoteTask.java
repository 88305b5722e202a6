/*
 * POST task that sends a session id, group id, new note and the app code to the configured
 * group-note endpoint and turns the reply into a success result or null. setParams should run
 * before execute so getRequestBody has the caller's values. onNetResponse reads the "body" string
 * field, parses it again as JSON and treats returnCode "Y", in any case, as success.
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
 * 描述：修改群备注
 */

public class ModifyGroupNoteTask extends SuningJsonTask {
    private static final String TAG = "ModifyGroupNoteTask";
    private Context context;
    /**
     * Empty-string defaults mean a task executed without setParams still sends every key, with
     * empty values.
     */
    private String sessionId = "";
    private String groupId = "";
    private String groupNote = "";

    public ModifyGroupNoteTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        // The config lookup is given the application context rather than the context passed to the
        // constructor.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinUpdateGroupNoteUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Four form fields are sent; sessionAppCode comes from the global config when the body is
        // built, not from setParams.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", sessionId));
        params.add(new BasicNameValuePair("groupId", groupId));
        params.add(new BasicNameValuePair("groupNote", groupNote));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + response);
        // A null response is logged to statistics with the fixed label and message strings and
        // mapped to null, which the processor reports as failure.
        if (response == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u901a\u9053\u9009\u62e9", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // The reply wraps its payload as a JSON string under "body"; optString gives "" when
            // the key is missing, and that case returns null without statistics logging.
            String body = response.optString("body");
            if (TextUtils.isEmpty(body)) {
                return null;
            }
            JSONObject json = new JSONObject(body);
            // The comparison ignores case, so "y" also counts as success; any other code,
            // including a missing one, falls through to return null with no server message.
            if ("Y".equalsIgnoreCase(json.optString("returnCode"))) {
                // Success carries no data; the processor reads only isSuccess.
                return new CommonNetResult(true, null);
            }
        } catch (Exception e) {
            // A body that is not valid JSON lands here and is logged with the same statistics code
            // as a null response before falling through to null.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "\u4e91\u4fe1\u901a\u9053\u9009\u62e9", getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", this.getClass());
            SuningLog.e(TAG, "_fun#onNetResponse:response parse occurred exception");
        }
        return null;
    }


    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors also yield null, so the processor's failure branch covers them too.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty arguments are stored as "", so getRequestBody never adds a null value.
     */
    public void setParams(String sessionId, String groupId, String groupNote) {
        this.sessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        this.groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        this.groupNote = TextUtils.isEmpty(groupNote) ? "" : groupNote;
    }

    /**
     * Group id and note are printed as they are; this text appears in the log line written by
     * ModifyGroupNoteProcessor.get.
     */
    @Override
    public String toString() {
        // the session id is masked since this text is logged
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", sessionId='" + (TextUtils.isEmpty(sessionId) ? "" : "***") + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupNote='" + groupNote + '\'' +
                '}';
    }
}
