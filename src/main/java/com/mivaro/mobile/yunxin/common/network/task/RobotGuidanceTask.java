/*
 * Sends a user's evaluation of a robot message and parses the guidance that the service returns.
 * setParams stores the message id and evaluation, and getRequestBody sends exactly those two
 * values. A reply with code 1 has its template string parsed into a guidance entity and is wrapped
 * in a success result. A null reply or any other code is reported to statistics and yields null,
 * as does a transport error.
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
import com.mivaro.mobile.yunxin.common.bean.RobotGuidanceEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RobotGuidanceTask extends SuningJsonTask{

    private Context context;
    private String messageId;
    private String evaluation;
    private static final String TAG = "RobotGuidanceTask";

    public RobotGuidanceTask(Context context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // Passes the context as given to the config lookup, not its application context.
        return YunxinChatConfig.getInstance(this.context).getChatTimelyYunXinRobotGuidanceUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        // Both values stay null unless setParams has accepted them.
        pairs.add(new BasicNameValuePair("messageId", messageId));
        pairs.add(new BasicNameValuePair("evaluation", evaluation));
        return pairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        SuningLog.i(TAG, "_fun#onNetResponse");
        if (response == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                    getUrl(), LogStatisticsUtils.getLogCode("appeva", "2102"),
                    "\u63a5\u53e3\u6210\u529f\u6570\u636e\u4e3a\u7a7a", getClass());
            return null;
        }
        // optString yields an empty string for a missing code, which sends the reply to the
        // failure branch below.
        String code = response.optString("code");
        if ("1".equals(code)) {
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
            RobotGuidanceEntity entity;
            try {
                // The template field is itself a JSON string that is parsed into the entity; if
                // parsing throws, the error is logged and null is returned.
                entity = new Gson().fromJson(response.optString("template"), RobotGuidanceEntity.class);
                return new CommonNetResult<>(true, entity);
            }catch (Exception e){
                SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
                return null;
            }
        } else {
            // Any code other than 1 is reported to statistics with the code included, and the
            // method falls through to return null.
            LogStatisticsUtils.getInstance(this.context).doLogStatisticsFail(this.context, "\u4e91\u4fe1\u4f1a\u8bdd\u9875\u9762",
                    getUrl(), LogStatisticsUtils.getLogCode("appeva", "2101"),
                    "\u63a5\u53e3\u6210\u529f\u8fd4\u56de\u5f02\u5e38,code=" + code, this.getClass());
            SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String messageId, String evaluation){
        // If either argument is null, neither field changes; for non-null arguments the empty
        // check leaves the value as it is.
        if(messageId != null && evaluation != null){
            this.messageId = TextUtils.isEmpty(messageId) ? "" : messageId;
            this.evaluation = TextUtils.isEmpty(evaluation) ? "" : evaluation;
        }
    }

    @Override
    public String toString() {
        return "RobotGuidanceTask{" +
                "context=" + context +
                ", messageId='" + messageId + '\'' +
                ", evaluation='" + evaluation + '\'' +
                '}';
    }
}
