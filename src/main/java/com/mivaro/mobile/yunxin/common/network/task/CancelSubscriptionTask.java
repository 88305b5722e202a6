/*
 * Cancels a user's subscription to a category. setParams copies the code and type from a
 * SubscriptionEntity. getRequestBody sends them together with the appCode captured at construction
 * and the user code. onNetResponse reports success only for code "1000".
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 取消订阅
 */

public class CancelSubscriptionTask extends SuningJsonTask {
    private static final String TAG = "CancelSubscriptionTask";
    private Context context;
    /**
     * Filled from the entity's subscription code, but sent under the key "categoryCode".
     */
    private String subscriptonCode; // categoryCode
    /**
     * Stays 0 when setParams gets a null bean, and is then sent as "0".
     */
    private int categoryType;
    private String appCode;
    private String userCode;

    public CancelSubscriptionTask(Context cxt) {
        this.context = cxt;
        // Read once here, so a later change to the configured app code does not reach an existing
        // task.
        this.appCode = YunXinConfig.getInstance().getAppCode();
    }

    /**
     * userCode is stored even when the bean is null; a null bean leaves the previous code and type
     * in place.
     */
    public void setParams(SubscriptionEntity bean, String userCode) {
        this.userCode = userCode;
        if (null != bean) {
            this.subscriptonCode = bean.getSubscriptionCode();
            this.categoryType = bean.getCategoryType();
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("categoryCode", subscriptonCode));
        pairs.add(new BasicNameValuePair("categoryType", String.valueOf(categoryType)));
        pairs.add(new BasicNameValuePair("appCode", appCode));
        pairs.add(new BasicNameValuePair("userCode", userCode));
        return pairs;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinUnFollowSubscriptionUrl();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        try {
            // Both branches carry the raw code as data. "1000" gives success true with "1000";
            // anything else, including "" for a missing code, gives success false with that code.
            String code = jsonObject.optString("code");
            if ("1000".equals(code)) {
                return new CommonNetResult(true, code);
            } else {
                return new CommonNetResult(false, code);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }
        // Reached only after the catch block has logged an exception.
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // An error returns null after logging, so the caller gets no code to inspect.
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public String toString() {
        return "CancelSubscriptionTask{" +
                "categoryCode='" + subscriptonCode + '\'' +
                "categoryType='" + categoryType + '\'' +
                ", appCode='" + appCode + '\'' +
                ", userCode='" + userCode + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        // Request method code 0, unlike the other tasks here, which return 1.
        return 0;
    }
}
