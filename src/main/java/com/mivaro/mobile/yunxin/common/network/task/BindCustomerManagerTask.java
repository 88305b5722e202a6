/*
 * Sends a customer number and a staff id to bind a customer to an advisor, and returns the
 * "result" object of the reply without parsing it. setParams must be called before the body is
 * built; otherwise both fields are still null when they are added.
 */
package com.mivaro.mobile.yunxin.common.network.task;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description : 绑定顾问
 */

public class BindCustomerManagerTask extends SuningJsonTask {
    private static final String TAG = "BindCustomerManagerTask";
    private Context context;
    private String custNo; // 会员编号
    private String staffId; // 顾问编号

    public BindCustomerManagerTask(Context cxt) {
        this.context = cxt;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinBindCustomerManagerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("custNo", custNo));
        pairs.add(new BasicNameValuePair("staffId", staffId));
        return pairs;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // Returns null when the body or its "result" object is missing. Otherwise it returns a
        // success result that wraps that JSONObject, so callers read its fields directly.
        if (jsonObject == null || jsonObject.optJSONObject("result") == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        JSONObject resultObj = jsonObject.optJSONObject("result");
        CommonNetResult result = new CommonNetResult(true, resultObj);
        return result;
    }

    /**
     * An error yields null after logging, the same as a missing body.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String custNo, String staffId) {
        // Null or empty inputs become "", so once setParams has run neither key carries null.
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        this.staffId = TextUtils.isEmpty(staffId) ? "" : staffId;
    }

    @Override
    public String toString() {
        return "BindCustomerManagerTask [context=" + context + ", custNo=" + custNo + ", staffId=" + staffId + "]";
    }

    @Override
    public int getMethod() {
        // Request method code 1, the same as AppToQueueTask.
        return 1;
    }
}
