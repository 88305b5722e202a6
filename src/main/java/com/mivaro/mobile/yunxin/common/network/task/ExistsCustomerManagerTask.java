/*
 * Asks the server whether a customer is linked to a customer manager for a given store or staff
 * id, and returns the raw data object from the reply. setParams normalizes both ids to non-null
 * strings, and getRequestBody sends them as custNo and staffId. The reply must contain a result
 * object; its data child goes back unparsed inside a success result, leaving its interpretation to
 * the caller.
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
 * 查询用户是否关联客服经理
 *
 */
public class ExistsCustomerManagerTask extends SuningJsonTask {
    
    private static final String TAG = ExistsCustomerManagerTask.class.getSimpleName();

    /**
     * 客户号
     */
    private String custNo;

    /**
     * 店铺代码或员工id
     */
    private String staffId;

    /*
     * 上下文
     */
    private Context context;

    /**
     * 查询用户是否关联客服经理
     *
     * @param context context
     */
    public ExistsCustomerManagerTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getChatTimelyYunXinExistCustomerManagerUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("custNo", custNo));
        pairs.add(new BasicNameValuePair("staffId", staffId));
        return pairs;
    }

    /**
     * A reply without a result object gives null, the same as a transport error; if result exists
     * but has no data child, optJSONObject yields null and the success result carries null.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        SuningNetResult result;
        // 先校验response
        if (response == null || response.optJSONObject("result") == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        JSONObject json = response.optJSONObject("result").optJSONObject("data");
        SuningLog.d(TAG, "_fun#onNetResponse:code = " + json);
        result = new CommonNetResult<>(Boolean.TRUE, json);
        return result;
    }

    /**
     * Failures of the request itself yield null, with only a warning log.
     */
    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 设置参数
     *
     * @param custNo customer no
     * @param storeCode storeCode
     */
    public void setParams(String custNo, String storeCode) {
        // The second argument, though named storeCode, is stored and sent as staffId; null or
        // empty input becomes an empty string.
        this.custNo = TextUtils.isEmpty(custNo) ? "" : custNo;
        this.staffId = TextUtils.isEmpty(storeCode) ? "" : storeCode;
    }

    @Override
    public String toString() {
        return "ExistsCustomerManagerTask [context=" + context + ", custNo=" + custNo + ", storeCode=" + staffId + "]";
    }
}
