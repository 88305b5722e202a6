/*
 * Asks the server for the read-message version of one conversation and returns it as a Long inside
 * a successful CommonNetResult. setParams fills the sender, receiver, channel and chat fields.
 * getRequestBody sends them with the sender app code read at construction, and onNetResponse
 * parses the single "getReadMsgVer" value. A null reply, or a value that is not a whole number,
 * gives a null result.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:获取消息阅读版本信息构造类
 */
public class GetReadMsgVerTask extends SuningJsonTask {
    private static final String TAG = "GetReadMsgVerTask";
    private Context context;
    private String from = "";
    /**
     * The sender's app code comes from YunXinConfig when the task is created. The receiver's app
     * code is supplied through setParams.
     */
    private String fappCode = YunXinConfig.getInstance().getAppCode();
    private String to = "";
    private String tappCode = "";
    private String channelId = "";
    private String chatId = "";
    private String chatType = "";

    public GetReadMsgVerTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXingetReadMsgVerUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("from", from));
        nvps.add(new BasicNameValuePair("fappCode", fappCode));
        nvps.add(new BasicNameValuePair("to", to));
        nvps.add(new BasicNameValuePair("tappCode", tappCode));
        nvps.add(new BasicNameValuePair("channelId", this.channelId));
        nvps.add(new BasicNameValuePair("chatId", this.chatId));
        nvps.add(new BasicNameValuePair("chatType", this.chatType));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse");
        SuningNetResult netResult = null;
        if(jsonObject == null){
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
        } else {
            try{
                // The version arrives as a string and is parsed below. For example, "1024" becomes
                // 1024L.
                String resultStr = jsonObject.optString("getReadMsgVer");
                SuningLog.w(TAG, "_fun#onNetResponse:response readedMsgVersion = " + resultStr);
                // A missing key gives "" from optString, and Long.parseLong then throws
                // NumberFormatException. So an absent version ends in the catch with a null
                // result, as does text that is not a number or is outside the long range.
                long readedMsgVersion = Long.parseLong(resultStr);
                netResult = new CommonNetResult<Long>(true,readedMsgVersion);
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#onNetResponse:occurred exception = " + e);
                netResult = null;
            }
        }
        return netResult;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Transport errors give no result object, only a log line.
        return null;
    }


    /**
     * Null or empty arguments are stored as "", so every field in the request body is non-null
     * even when a caller omits some of them.
     */
    public void setParams(String from, String to, String tappCode, String channelId, String chatId, String chatType) {
        this.from = TextUtils.isEmpty(from) ? "" : from;
        this.to = TextUtils.isEmpty(to) ? "" :to;
        this.channelId = TextUtils.isEmpty(channelId) ? "" : channelId;
        this.tappCode = TextUtils.isEmpty(tappCode) ? "" : tappCode;
        this.chatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        this.chatType = TextUtils.isEmpty(chatType) ? "" : chatType;
    }

    @Override
    public String toString() {
        return "GetReadMsgVerTask{" +
                "from='" + from + '\'' +
                ", fappCode='" + fappCode + '\'' +
                ", to='" + to + '\'' +
                ", tappCode='" + tappCode + '\'' +
                ", channelId='" + channelId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatType='" + chatType + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
