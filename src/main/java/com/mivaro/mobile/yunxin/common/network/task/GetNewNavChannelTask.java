/*
 * Requests the channel navigation list for a customer and order, and turns the JSON reply into a
 * ChannelNavEntity wrapped in a successful CommonNetResult. Callers pass the customer and order
 * numbers through setParams. getRequestBody then sends them, with the configured app code, to the
 * address from getUrl, and onNetResponse parses the reply. Values set after getRequestBody has run
 * are not in that request, and numbers never set go out as empty strings. A null reply or a parse
 * failure gives a null result and a failure statistics record.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelNavEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:获取新版云信通道导航信息构造类
 */
public class GetNewNavChannelTask extends SuningJsonTask {
    private static final String TAG = "GetNewNavChannelTask";
    /**
     * Used both to look up the request address and to record failure statistics, so getUrl throws
     * a NullPointerException if it is null.
     */
    private Context context;
    /**
     * Both numbers start empty, so the request body carries no null even when setParams was never
     * called.
     */
    private String orderNo = "";
    private String custNo = "";

    public GetNewNavChannelTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        // The address comes from the chat configuration obtained with the application context, not
        // directly with the context passed in.
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetNewChannelNavUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("custNo", custNo));
        nvps.add(new BasicNameValuePair("orderNo", orderNo));
        nvps.add(new BasicNameValuePair("appCode", YunXinConfig.getInstance().getAppCode()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse:jsonObject = " + jsonObject);
        // A null reply is recorded with the same statistics code and message as an empty
        // navigation list, but it returns null instead of an entity.
        if (jsonObject == null) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择",getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),"接口成功数据为空",getClass());
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }
        SuningNetResult netResult = null;
        try{
            // optString gives an empty string for a missing key and optBoolean gives false, so
            // absent top-level fields become "" or false instead of failing.
            String resultStr = jsonObject.optString("channelNavInfo");
            String defChannelId = jsonObject.optString("channelId");
            String channelName = jsonObject.optString("channelName");
            String companyId = jsonObject.optString("companyId");
            boolean isSuper = jsonObject.optBoolean("isSuper");
            boolean isOrdinary = jsonObject.optBoolean("isOrdinary");   
            ChannelNavEntity entity = new ChannelNavEntity();
            entity.setDefChannelId(defChannelId);
            entity.setChannelName(channelName);
            entity.setCompanyId(companyId);
            entity.setSuper(isSuper);
            entity.setOrdinary(isOrdinary);
            SuningLog.w(TAG, "_fun#onNetResponse:response is resultStr = " + resultStr);
            // A missing or empty navigation string is recorded as a failure, yet the entity is
            // still returned as a success with a null item list.
            if(TextUtils.isEmpty(resultStr)){
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择",getUrl(),
                        LogStatisticsUtils.getLogCode("appchannellist", "2102"),"接口成功数据为空",getClass());
                entity.setChannelItemList(null);
            } else {
                // A string that is not a JSON array makes this constructor throw. The exception
                // lands in the catch below and makes the whole result null.
                JSONArray channelArray = new JSONArray(resultStr);
                // An empty array such as "[]" skips the loop, so no item list is set on the
                // entity.
                if(channelArray != null && channelArray.length() > 0){
                    List<ChannelItemEntity> itemEntityList = new ArrayList<ChannelItemEntity>();
                    int channelLength = channelArray.length();
                    for(int i = 0;i < channelLength;i ++){
                        // An element that is not a JSON object makes jsonItem null. The next call
                        // then throws, and the catch drops every item already read along with the
                        // entity.
                        JSONObject jsonItem = channelArray.optJSONObject(i);
                        ChannelItemEntity itemEntity = new ChannelItemEntity();
                        // Keys "b", "c" and "d" fill the id, name and statistics value. Further
                        // down, the reply key "navServerCode" is stored as the nav service code.
                        itemEntity.setChannelId(jsonItem.optString("b"));
                        itemEntity.setChannelName(jsonItem.optString("c"));
                        itemEntity.setChannelStatistics(jsonItem.optString("d"));
                        itemEntity.setPageCode(jsonItem.optString("pageCode"));
                        itemEntity.setBlockCode(jsonItem.optString("blockCode"));
                        itemEntity.setElementCode(jsonItem.optString("elementCode"));
                        itemEntity.setNavModel(jsonItem.optString("navModel"));
                        itemEntity.setNavOpenSelect(jsonItem.optString("navOpenSelect"));
                        itemEntity.setNavServiceCode(jsonItem.optString("navServerCode"));
                        itemEntity.setNavLogo(jsonItem.optString("logo"));
                        itemEntityList.add(itemEntity);
                    }
                    entity.setChannelItemList(itemEntityList);
                }
            }
            // Reached whenever parsing did not throw, including the empty-list cases, so success
            // here only means the reply parsed.
            netResult = new CommonNetResult<>(true,entity);
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通道选择",getUrl(),
                    LogStatisticsUtils.getLogCode("appchannellist", "2102"),"接口成功数据为空",getClass());
            SuningLog.e(TAG,"_fun#onNetResponse:response parse occurred exception");
        }
        return netResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Transport errors produce no result object, only a log line.
        return null;
    }

    /**
     * Null or empty arguments are stored as empty strings, so later getRequestBody calls always
     * see non-null values. Note that the order number comes first here, the reverse of the request
     * body.
     */
    public void setParams(String orderNo, String custNo) {
        this.orderNo = TextUtils.isEmpty(orderNo) ? "" : orderNo;
        this.custNo = TextUtils.isEmpty(custNo) ? "" :custNo;
    }

    @Override
    public String toString() {
        return "GetNewNavChannelTask{" +
                "context=" + context +
                ", orderNo='" + orderNo + '\'' +
                ", custNo='" + custNo + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
