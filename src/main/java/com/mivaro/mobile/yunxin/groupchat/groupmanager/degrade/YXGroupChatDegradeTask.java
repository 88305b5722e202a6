/*
 * Fetches the group-chat feature switch from the configured group switch URL as a POST carrying
 * device, version and app-code parameters. The response handler reads a nested body JSON. When its
 * returnCode is "Y", it reads a further nested switches JSON and stores the Switch_AllGroupFunc
 * flag through YxSwitchManager. "Y" turns group chat on, "N" turns it off, and any other or
 * missing value leaves the stored switch unchanged. A null response or any parse error is logged
 * and recorded as a failure statistic; network errors are only logged.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.degrade;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YXGroupChatDegradeTask extends SuningJsonTask {
    private static final String TAG = "YXGroupChatDegradeTask";
    /**
     * Used to resolve the URL and passed to the logging and switch managers.
     */
    private Context context;

    public YXGroupChatDegradeTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getGroupSwitchUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Parameters are sent as strings; appCode and sessionAppCode both carry the same
        // configured app code.
        params.add(new BasicNameValuePair("deviceType", 3 + ""));
        params.add(new BasicNameValuePair("mobileType", 2 + ""));
        params.add(new BasicNameValuePair("appVersion", RuntimeUtils.getAppVersion()));
        params.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        params.add(new BasicNameValuePair("sessionAppCode", YunXinConfig.getInstance().getAppCode()));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // Every path of this handler returns null, so storing the switch is its only lasting
        // effect.
        if (null == response) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode(
                            "app_degrade", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // body and switches arrive as JSON text inside string fields, hence the second parse.
            // optString gives "" for a missing field, and new JSONObject("") throws, which lands
            // in the catch below.
            String body = response.optString("body");
            JSONObject bodyObject = new JSONObject(body);
            String code = bodyObject.optString("returnCode");
            // A returnCode other than "Y" skips the switch update without logging a failure.
            if ("Y".equals(code)) {
                SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
                String bodySwitches = bodyObject.optString("switches");
                JSONObject switchObject = new JSONObject(bodySwitches);
                String switchFlag = switchObject.optString("Switch_AllGroupFunc");
                // Example: {"Switch_AllGroupFunc":"N"} disables group chat, while a lowercase "y"
                // matches neither branch and changes nothing.
                if (!TextUtils.isEmpty(switchFlag)) {
                    if ("Y".equals(switchFlag)) {
                        YxSwitchManager.getInstance().setGroupChatSwitch(context, true);
                    } else if ("N".equals(switchFlag)) {
                        YxSwitchManager.getInstance().setGroupChatSwitch(context, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is logged with the same failure code and message used for a null
            // response.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面",
                    getUrl(), LogStatisticsUtils.getLogCode(
                            "app_degrade", "2102"), "接口成功数据为空", this.getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Network errors are logged only, and the stored switch keeps its previous value.
        return null;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }
}
