/*
 * Sends a customer number to the template-manager URL and hands back the data object nested under
 * result. setParams must run first and turns a null or empty number into ""; until it runs,
 * customerNo is null. Any response that carries a result object counts as success, even when its
 * data is missing.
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
 * 查询模板管理
 */
public class QueryTemplateTask extends SuningJsonTask {
    private static final String TAG = QueryTemplateTask.class.getSimpleName();
    private Context context;
    private String custNo;
    private String staffId;

    /**
     * 构造方法
     *
     * @param context
     */
    public QueryTemplateTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinBusyTemplateManagerUrl() ;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> param = new ArrayList<>();
		// customerNo is the only parameter sent.
		param.add(new BasicNameValuePair("customerNo", custNo));
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        // optJSONObject returns null both when result is absent and when it is not an object, so
        // both cases give a null result.
        if (jsonObject == null || jsonObject.optJSONObject("result") == null){
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        // data may be null here; the result is still marked successful, with a null payload.
        JSONObject code = jsonObject.optJSONObject("result").optJSONObject("data");
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + code);
        return new CommonNetResult(true, code);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    /**
     * 设置参数
     *
     * @param custNo
     */
    public void setParams(String custNo) {
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
    }

    @Override
    public String toString() {
        return "ExistsCustomerManagerTask [context=" + context + ", custNo=" + custNo + "]";
    }
}
