/*
 * Reports the push on/off state to the server. setParams URL-encodes the device token and stores
 * the switch value. getRequestBody sends them with the app code and a fixed device type.
 * onNetResponse turns the reply's top-level result into a FailedNetResult whose flag is true only
 * when the result equals "success", ignoring case. A null reply, any other result and any parse
 * exception are logged under code appmcpushs. Transport errors return a false result without
 * logging.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上报推送开关状态
 */
public class PushSwitchTask extends SuningJsonTask {
    private static String TAG = "PushSwitchTask";
    private Context context;


    public PushSwitchTask(Context context) {
        this.context = context;
    }

    private String deviceToken = "";
    private String pushSwitch = "1";//0表示关闭消息、1表示开启消息

    public void setParams(String deviceTokenParam, String pushSwitch) {
        // An empty or null token leaves deviceToken unchanged, which is "" unless an earlier call
        // set it.
        if (!TextUtils.isEmpty(deviceTokenParam)) {
            try {
                // The token is URL-encoded before it goes into the body; for example, a space
                // becomes "+". If encoding throws, the error is swallowed and the previous token
                // is kept.
                deviceToken = URLEncoder.encode(deviceTokenParam, "UTF-8");
            } catch (Throwable e) {
            }
        }
        // The switch value is stored without any check, so null or empty replaces the "1" default.
        this.pushSwitch = pushSwitch;
    }

    @Override
    public String getUrl() {

        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinPushSwitchUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<>();
        requestBody.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        // deviceType here is the fixed string "1", while the channel query task sends "android"
        // under the same key.
        requestBody.add(new BasicNameValuePair("deviceType", "1"));
        requestBody.add(new BasicNameValuePair("deviceToken", deviceToken));
        requestBody.add(new BasicNameValuePair("pushSwitch", pushSwitch));
        return requestBody;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {

        try {
            if (jsonObject == null) {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                        context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空", getClass());
                return new FailedNetResult(false);
            }
            // Status is read from the top level of the reply, not from a meta object as in the
            // channel query task.
            String status = jsonObject.optString("result");
            if ("success".equalsIgnoreCase(status)) {
                // FailedNetResult is used for both outcomes; only its boolean flag tells success
                // from failure.
                return new FailedNetResult(true);
            } else {
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                        context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2101"), "接口成功返回异常", getClass());
                return new FailedNetResult(false);
            }
        } catch (Exception e) {
            // A parse exception is logged with the same code and message as a null reply, but this
            // path then returns null rather than a false result.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(
                    context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("appmcpushs", "2102"), "接口成功数据为空", getClass());
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors return a false result without the failure logging used in
        // onNetResponse.
        return new FailedNetResult(false);
    }

    @Override
    public int getMethod() {
        // This task returns 0 here, while the other tasks in this package return 1.
        return 0;
    }
}
