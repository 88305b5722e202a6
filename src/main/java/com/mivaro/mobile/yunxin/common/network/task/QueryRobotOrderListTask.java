/*
 * Queries a page of orders for the robot chat and wraps the parsed reply in a RobotServiceResult.
 * Request values are held as strings with empty defaults, and setParams normalizes them.
 * getRequestBody then sends them together with a fixed terminal type and the configured app code.
 * onNetResponse maps the whole reply onto RobotServiceMsgTemplate, then parses its template string
 * into a RobotMsgTemplate and attaches it.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 云信机器人订单列表查询
 */

public class QueryRobotOrderListTask extends SuningJsonTask {

    private static final String TAG = "QueryRobotOrderListTask";
    private Context context;
    private String customerCode = "";
    private String page = "";
    private String pageSize = "";
    private String setting = "";
    /**
     * setParams never changes this, so every request sends APP.
     */
    private String terminalType = "APP";
    private String chatId = "";
    private String productName = "";

    public QueryRobotOrderListTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // Looks up the config with the application context rather than the Context passed to the
        // constructor.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinRobotOrderListQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("customerCode", customerCode));
        postParams.add(new BasicNameValuePair("page", page));
        postParams.add(new BasicNameValuePair("pageSize", pageSize));
        postParams.add(new BasicNameValuePair("setting", setting));
        postParams.add(new BasicNameValuePair("terminalType", terminalType));
        postParams.add(new BasicNameValuePair("chatId", chatId));
        // The app code is read from YunXinConfig each time the body is built, not captured at
        // construction.
        postParams.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        postParams.add(new BasicNameValuePair("productName", productName));

        return postParams;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);

        // Declared outside the try so that an object from the first parse survives a failure in
        // the second.
        RobotServiceMsgTemplate robotServiceMsgTemplate = null;
        try {
            robotServiceMsgTemplate = new Gson().fromJson(jsonObject.toString(), RobotServiceMsgTemplate.class);
            String template = robotServiceMsgTemplate.getTemplate();
            // If this nested parse throws, the outer object has no template object attached but is
            // still checked for success below.
            robotServiceMsgTemplate.setTemplateObj(new Gson().fromJson(template, RobotMsgTemplate.class));
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        // Only a parsed reply whose isSuccess is true gives a result. A parse failure and an
        // unsuccessful reply both return null, so callers cannot tell them apart.
        if (robotServiceMsgTemplate != null && robotServiceMsgTemplate.isSuccess()) {
            RobotServiceResult result = new RobotServiceResult(true);
            result.setRobotServiceMsg(robotServiceMsgTemplate);
            return result;
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Null or empty strings become "", except setting, which falls back to "NBZL_WLCX". page and
     * pageSize become decimal strings, so page 1 and pageSize 10 are sent as "1" and "10".
     */
    public void setParams(String customerCode, int page, int pageSize, String setting, String chatId, String productName) {
        this.customerCode = TextUtils.isEmpty(customerCode) ? "" : customerCode;
        this.page = page+"";
        this.pageSize = pageSize+"";
        this.setting = TextUtils.isEmpty(setting) ? "NBZL_WLCX" : setting;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.productName = TextUtils.isEmpty(productName) ? "" : productName;
    }

    @Override
    public int getMethod(){
        return 1;
    }

    @Override
    public String toString() {
        return "QueryRobotOrderListTask{" +
                "context=" + context +
                ", customerCode='" + customerCode + '\'' +
                ", page='" + page + '\'' +
                ", pageSize='" + pageSize + '\'' +
                ", setting='" + setting + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", chatId='" + chatId + '\'' +
                '}';
    }
}
