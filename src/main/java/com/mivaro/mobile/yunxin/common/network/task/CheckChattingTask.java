/*
 * Asks the server whether a customer already has a chat on a channel and collects the reply into a
 * ChannelBizInfoEntity inside a CommonNetResult. setParams supplies the channel id and customer
 * number that getRequestBody sends, and getUrl reads the endpoint from the chat configuration.
 * onNetResponse parses the optional custInfo object, derives the has-chat flag from chatId, and
 * builds the navigation item list from navList. A null body is logged and returns null; any
 * non-null body yields a success result.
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
import com.mivaro.mobile.yunxin.common.bean.ChannelBizInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChannelItemEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询会话
 */

public class CheckChattingTask extends SuningJsonTask {
    private static final String TAG = "CheckChattingTask";
    /**
     * Both request values default to "" and are replaced only through setParams.
     */
    private String channelId = "";
    private String custNum = "";
    private Context context;

    public CheckChattingTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinGetCustChatInfoUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channelId", channelId));
        params.add(new BasicNameValuePair("custNo", custNum));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject json) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        if (null == json) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            // Logs the empty reply under code apphttprequest/2100061 with the requested channelId
            // appended.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", "",
                    LogStatisticsUtils.getLogCode("apphttprequest", "2100061"), "获取会话是否存在数据为空,Invalid Data channelId"+channelId);
            return null;
        }
        ChannelBizInfoEntity channelBizInfoEntity = new ChannelBizInfoEntity();
        JSONObject custInfoObj = json.optJSONObject("custInfo");
        if (null != custInfoObj) {
            // Gson maps the whole custInfo object first. If that throws, the catch builds a
            // minimal entity holding only superStats and vipStats, so customer info is still set.
            try {
                CustomerInfoEntity customerInfoEntity = new Gson().fromJson(custInfoObj.toString(), CustomerInfoEntity.class);
                channelBizInfoEntity.setCustomerInfoEntity(customerInfoEntity);
            } catch (Exception e) {
                SuningLog.i(TAG,"custInfo parse error");
                CustomerInfoEntity customerInfoEntity = new CustomerInfoEntity();
                customerInfoEntity.setSuperStats(custInfoObj.optString("superStats"));
                customerInfoEntity.setVipStats(custInfoObj.optString("vipStats"));
                channelBizInfoEntity.setCustomerInfoEntity(customerInfoEntity);
            }
        }
        ChannelInfoEntity channelInfoEntity = new ChannelInfoEntity();
        String chatId = json.optString("chatId");
        // A chat counts as existing only when chatId is non-empty; since optString gives "" for a
        // missing key, an absent chatId means false.
        channelInfoEntity.setHasChat(!TextUtils.isEmpty(chatId));
        channelInfoEntity.setResetSwitch(json.optString("messageCenterResetSwitch"));
        JSONArray jsonArray = json.optJSONArray("navList");
        // An empty or missing navList leaves the channel item list unset rather than setting an
        // empty list.
        if (null != jsonArray && jsonArray.length() > 0) {
            List<ChannelItemEntity> channelItemList = new ArrayList<>();
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject channelItemObj = jsonArray.optJSONObject(i);
                ChannelItemEntity itemEntity = new ChannelItemEntity();
                // The short keys b, c and d carry the channel id, name and statistics value. The
                // remaining keys map by name, with navIsDis going to isDis, navServerCode to the
                // nav service code and logo to the nav logo.
                itemEntity.setChannelId(channelItemObj.optString("b"));
                itemEntity.setChannelName(channelItemObj.optString("c"));
                itemEntity.setChannelStatistics(channelItemObj.optString("d"));
                itemEntity.setPageCode(channelItemObj.optString("pageCode"));
                itemEntity.setBlockCode(channelItemObj.optString("blockCode"));
                itemEntity.setElementCode(channelItemObj.optString("elementCode"));
                itemEntity.setIsDis(channelItemObj.optString("navIsDis"));
                itemEntity.setNavModel(channelItemObj.optString("navModel"));
                itemEntity.setNavOpenSelect(channelItemObj.optString("navOpenSelect"));
                itemEntity.setNavServiceCode(channelItemObj.optString("navServerCode"));
                itemEntity.setNavLogo(channelItemObj.optString("logo"));
                channelItemList.add(itemEntity);
            }
            channelInfoEntity.setChannelItemList(channelItemList);
        }
        channelBizInfoEntity.setChannelInfoEntity(channelInfoEntity);
        // This flag is set on every result built here, whatever the reply contained.
        channelBizInfoEntity.setMessageCenterChannelList(true);
        channelBizInfoEntity.setChatId(chatId);
        // Success is reported whenever the body was non-null, even when it has neither custInfo
        // nor navList.
        return new CommonNetResult<>(true, channelBizInfoEntity);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    @Override
    public int getTimeoutMs() {
        // The timeout comes from DataUtils.delay5SecLater with 3000 ms as input, and the long
        // result is narrowed to int.
        return (int) DataUtils.delay5SecLater(3000L);
    }

    /**
     * Null or empty arguments become "" so neither request value is ever null.
     */
    public void setParams(String channelId, String custNo) {
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId ;
        this.custNum = TextUtils.isEmpty(custNo) ? "" : custNo ;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
