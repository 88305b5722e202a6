/*
 * Fetches a text template for a store chat from a type, a store name and a staff name fixed at
 * construction. getRequestBody sends the three values to the template URL from YunxinChatConfig,
 * passing both names through replaceString. onNetResponse returns the reply's result.data string
 * when result.code is "Y".
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QueryStoreTipTask extends SuningJsonTask{
    private static final String TAG = "QueryStoreTipTask";
    private Context context;

    private String type;
    private String storeName;
    private String staffName;

    public QueryStoreTipTask(Context context,String type,String storeName,String staffName){
        this.context = context;
        this.type = type;
        this.storeName = storeName;
        this.staffName = staffName;
    }

    @Override
    public String getUrl() {

        return YunxinChatConfig.getInstance(context).getChatTemplateUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("type", type));
        // For example a store name "A（B）" is sent as "A(B)", and a null staff name is sent as an
        // empty string.
        postParams.add(new BasicNameValuePair("storeName", replaceString(storeName)));
        postParams.add(new BasicNameValuePair("staffName", replaceString(staffName)));
        return postParams;
    }

    /**
     * 将名称中的中文括号替换为英文括号，null 时返回空串
     */
    private String replaceString(String irParams){
        irParams = irParams==null?"":irParams;
        return irParams.replace("（","(").replace("）", ")");
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");

        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:result is null!");
            // An empty reply is also reported through LogStatisticsUtils before returning null.
            // The report carries the page label, this task's URL, a log code and the requested
            // type.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信会话页面",getUrl(), LogStatisticsUtils.getLogCode("apporderinfo","2102"),"接口成功数据为空,No Data type = " + type,getClass());
            return null;
        }
        JSONObject result = jsonObject.optJSONObject("result");
        // The status sits in a nested result object, and a missing object or any code other than
        // "Y" returns null. On success, optString gives an empty string when data is absent.
        if(result!=null&&"Y".equals(result.optString("code"))) {
            return new CommonNetResult<String>(true, result.optString("data"));
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Errors are only logged, and callers receive null just as for an unsuccessful reply.
        return null;
    }

    @Override
    public int getMethod(){
        return 0;
    }
}
