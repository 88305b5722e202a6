/*
 * Queries one page of a customer's subscriptions from the URL held in YunxinChatConfig and turns
 * the reply into a result object. Callers set the customer code and paging through setParams
 * before the request body is built, and getRequestBody sends them as userCode, pageNo and
 * pageSize. onNetResponse parses the JSON into SubscriptionListJsonBean with Gson. It returns a
 * successful CommonNetResult only when the bean's code is 1000. Every other outcome, including an
 * empty reply, a parse error or a transport error, yields null.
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
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @filename SubscriptionListTask.java
 * @description 订阅列表接口
 */
public class SubscriptionListTask extends SuningJsonTask {

    private static final String TAG = "SubscriptionListTask";

    /**
     * These request values are kept as strings, and they stay null until setParams runs.
     */
    private String customerCode;
    private String pageNo;
    private String pageSize;

    /**
     * Used to resolve the URL and to report empty replies to LogStatisticsUtils.
     */
    private Context context;

    public SubscriptionListTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinSubscriptionListQueryUrl();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("userCode", customerCode));
        param.add(new BasicNameValuePair("pageNo", pageNo));
        param.add(new BasicNameValuePair("pageSize", pageSize));
        SuningLog.i(TAG,"_fun#onNetResponse"+ param.toString());
        return param;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // An empty reply is also recorded as a failure statistic that carries the customer code,
        // so it can be traced per user.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信消息中心", getUrl(), LogStatisticsUtils.getLogCode("apppushall", "2102"), "接口成功数据为空,No Data channelId = " + customerCode, getClass());
            return null;
        }

        SuningLog.i(TAG, "_fun#onNetResponse" + jsonObject);
        try {
            SubscriptionListJsonBean subscriptionListJsonBean = new Gson().fromJson(jsonObject.toString(), SubscriptionListJsonBean.class);
            // A parsed reply with any code other than 1000 falls through to the null return below,
            // just as a parse exception does.
            if (1000 == subscriptionListJsonBean.getCode()) {
                return new CommonNetResult<>(true, subscriptionListJsonBean);
            }

        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    /**
     * Normalises inputs before they are sent: a null or empty code becomes "", and negative page
     * values fall back to defaults. For example, setParams(null, -2, -1) stores "", "1" and "10".
     * Zero passes through, so setParams("c", 0, 0) sends pageNo "0" and pageSize "0".
     */
    public void setParams(String customerCode, int pageNo, int pageSize) {
        this.customerCode = TextUtils.isEmpty(customerCode) ? "" : customerCode;
        if (pageSize < 0) {
            pageSize = 10;
        }
        this.pageNo = String.valueOf(pageNo < 0 ? 1 : pageNo);
        this.pageSize = String.valueOf(pageSize);
    }

    @Override
    public String toString() {
        return "SubscriptionListTask{" +
                "customerCode='" + customerCode + '\'' +
                ", pageNo='" + pageNo + '\'' +
                ", pageSize='" + pageSize + '\'' +
                '}';
    }
}
