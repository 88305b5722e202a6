/*
 * Requests suggestions for a typed word and unpacks a two-level reply. setParams stores the word,
 * and getRequestBody sends it as the single inputWord pair. onNetResponse accepts the reply only
 * when the outer msg is success and the inner template's returnCode is "0000". The inner template
 * arrives as a JSON string, so it is parsed a second time.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SmartAssociationTask extends SuningJsonTask {
    private static String TAG = "PushSwitchTask";
    private Context context;

    public SmartAssociationTask(Context context) {
        this.context = context;
    }

    /**
     * Stays null until setParams is called, and is sent as it is.
     */
    private String key;

    public void setParams(String key) {
        this.key = key;
    }

    @Override
    public String getUrl() {
        return YunxinChatConfig.getInstance(context).getSmartAssociationQueryUrl();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("inputWord", key));
        return params;
    }

    @Override
    public int getMethod() {
        // Uses method 0, unlike the tasks in this package that post a body and return 1.
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        try {
            // The msg check ignores case, so "SUCCESS" also passes. A null jsonObject throws here,
            // ends in the catch and returns null.
            if ("success".equalsIgnoreCase(jsonObject.optString("msg"))) {
                String template = jsonObject.optString("template");
                // An empty or malformed template string throws and leads to the null return below.
                // Example: template {"returnCode":"0000","content":[...]} gives a successful
                // result that carries the content array; the array is null if content is absent.
                JSONObject child = new JSONObject(template);
                if ("0000".equals(child.optString("returnCode"))) {
                    return new FailedNetResult(true, child.optJSONArray("content"));
                } else {
                    return new FailedNetResult(false);
                }
            } else {
                return new FailedNetResult(false);
            }

        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
        }
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new FailedNetResult(false);
    }

}
