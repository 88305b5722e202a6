/*
 * Sends a push acknowledgement count report. setParams supplies the user id and message contents.
 * getRequestBody sends them with fixed sys and apc values, an empty token and the app code. The
 * reply is only logged and both handlers return null, so callers never receive a result object.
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
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 推送ACK计数上报
 */

public class PushAckCountTask extends SuningJsonTask {
    private static final String TAG = "PushAckCountTask";
    private Context context;

    public PushAckCountTask(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {

        return YunxinChatConfig.getInstance(context).getChatTimelyOnlinePushActCountUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> requestBody = new ArrayList<>();
        // contents has no default and stays null until setParams is called.
        requestBody.add(new BasicNameValuePair("contents", contents));
        requestBody.add(new BasicNameValuePair("sys", sys));
        requestBody.add(new BasicNameValuePair("apc", apc));
        requestBody.add(new BasicNameValuePair("uid", uid));
        // The tk value always comes from deviceToken, which is "" by default and is reset to "" by
        // each setParams call.
        requestBody.add(new BasicNameValuePair("tk", deviceToken));
        requestBody.add(new BasicNameValuePair("appCode",YunXinConfig.getInstance().getAppCode()));
        return requestBody;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse,jsonObject = " + jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        return null;
    }

    //用户token,暂为空
    private String deviceToken = "";
    /**
     * sys and apc have no setter, so every report sends "2" and "1".
     */
    private String sys = "2";
    private String apc = "1";
    //用户id
    private String uid = "";
    //消息内容
    private String contents;

    /**
     * Must be called before the request is built; otherwise uid is sent empty and contents is sent
     * as null.
     */
    public void setParams(String uid, String contents) {
        this.contents = contents;
        this.uid = uid;
        deviceToken = "";
    }

    @Override
    public String toString() {
        // Unlike the other tasks, this toString includes the full message contents along with
        // every request field.
        return "PushAckCountTask{" +
                "contents='" + contents + '\'' +
                ", sys='" + sys + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", apc='" + apc + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
