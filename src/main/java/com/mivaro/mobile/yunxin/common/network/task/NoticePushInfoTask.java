/*
 * Reports a received push message to the server. The constructor captures the message id and reads
 * the push token and token type from the shared config a single time. getPostBody then serializes
 * them with fixed values into a JSON string. Replies and transport errors are only logged, and
 * both handlers return null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报推送消息信息
 */
public class NoticePushInfoTask extends FormJsonBaseTask {
    private static final String TAG = "NoticePushInfoTask";
    private Context mContext;
    private String token;
    private int channel;
    private String msgId;
    private String cbType = "1";

    public NoticePushInfoTask(Context context, String msgId) {
        this.mContext = context;
        this.msgId = msgId;
        // Token and type are read once when the task is built, so a token refreshed afterwards is
        // not picked up by this instance.
        this.token = YunXinConfig.getInstance().getPushToken();
        this.channel = YunXinConfig.getInstance().getPushTokenType();
    }

    @Override
    public String getUrl() {
        String url = YunxinChatConfig.getInstance(mContext).getChatTimelyYunXinPushInfoUrl();
        SuningLog.i(TAG, "_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("msgId", msgId);
            data.put("memberNo", "");
            data.put("token", token);
            // The integer token type is sent as a string, for example 3 becomes "3".
            data.put("channel", String.valueOf(channel));
            data.put("cityCode", "");
            data.put("cbType", cbType);
            data.put("num", "1");
            // The timestamp is taken in milliseconds each time the body is built, not when the
            // task is constructed.
            data.put("time", String.valueOf(System.currentTimeMillis()));
            SuningLog.i(TAG, "_fun#getPostBody data = " + data);
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return data.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetResponse onNetErrorResponse = " + suningNetError);
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
