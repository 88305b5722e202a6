/*
 * Asks the server to hand an existing chat over to a given channel, sending the session, chat,
 * target channel, transfer type and reason together with a fixed robotType of "3". setParams must
 * run first: it stores each value, replacing null or empty input with "", and getRequestBody
 * copies them into the form parameters. onNetResponse reads errorCode and errorMessage from the
 * reply's "body" object. It returns a CommonNetResult whose success flag is true only for
 * errorCode "1000", and it also stores the code as the result code. A null reply, a missing body
 * or a transport error leads to null instead.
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
 * @filename TransferChatByChannelTask.java
 */
public class TransferChatByChannelTask extends SuningJsonTask {

    private static final String TAG = "TransferChatByChannelTask";

    /**
     * All five fields stay null until setParams runs, and none of them is null afterwards.
     */
    private String mSessionId;
    private String mChatId;
    private String mTransferChannelId;
    private String mTransferType;
    private String mTransferReason;

    /**
     * Only used to look up the transfer URL through the application context.
     */
    private Context context;

    /**
     * 转人工到指定渠道时使用的构造函数
     *
     * @param context context
     */
    public TransferChatByChannelTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context.getApplicationContext()).getChatTimelyYunXinTransferChatByChannelUrl();
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", mSessionId));

        params.add(new BasicNameValuePair("chatId", mChatId));
        params.add(new BasicNameValuePair("transferChannelId", mTransferChannelId));
        params.add(new BasicNameValuePair("transferType", mTransferType));
        params.add(new BasicNameValuePair("transferReason", mTransferReason));
        // This value is sent on every request, whatever parameters were set.
        params.add(new BasicNameValuePair("robotType", "3"));
        SuningLog.i(TAG, "_fun#onNetResponse" + params.toString());
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return null;
        }

        try {
            // optJSONObject returns null when "body" is absent, so the next line throws and the
            // catch below turns that into a null result.
            JSONObject body = jsonObject.optJSONObject("body");
            String errorCode = body.optString("errorCode");
            String errorMessage = body.optString("errorMessage");

            // A reply such as {"body":{"errorCode":"2001","errorMessage":"x"}} yields a failed
            // result with message "x" and result code "2001". A body without errorCode gives an
            // empty-string result code and a failure.
            CommonNetResult<String> netResult;
            if ("1000".equals(errorCode)) {
                netResult = new CommonNetResult<>(true, errorMessage);
            } else {
                netResult = new CommonNetResult<>(false, errorMessage);
            }
            netResult.setResultCode(errorCode);
            return netResult;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#onNetResponse:json exception = " + e);
        }

        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    public void setParams(String sessionId, String chatId, String transferChannelId, String transferType, String transferReason) {
        mSessionId = TextUtils.isEmpty(sessionId) ? "" : sessionId;
        mChatId = TextUtils.isEmpty(chatId) ? "" : chatId;
        mTransferChannelId = TextUtils.isEmpty(transferChannelId) ? "" : transferChannelId;
        mTransferType = TextUtils.isEmpty(transferType) ? "" : transferType;
        mTransferReason = TextUtils.isEmpty(transferReason) ? "" : transferReason;
    }

    @Override
    public String toString() {
        return "TransferChatByChannelTask{" +
                "mSessionId='" + mSessionId + '\'' +
                ", mChatId='" + mChatId + '\'' +
                ", mTransferChannelId='" + mTransferChannelId + '\'' +
                ", mTransferReason='" + mTransferReason + '\'' +
                ", context=" + context +
                '}';
    }
}
