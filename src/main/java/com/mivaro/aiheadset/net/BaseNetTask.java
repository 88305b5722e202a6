/*
 * Common base for the app's JSON tasks: each instance gets a sequence number for logs, redirects
 * are capped, a token header is added, and replies are wrapped for the subclass's onResult. The
 * constructor registers the task itself as its result listener. wrapResponse and
 * onNetErrorResponse are final, so subclasses cannot change how JSON or errors are wrapped and
 * read them back in onResult.
 */
package com.mivaro.aiheadset.net;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.model.FailedNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseNetTask extends SuningJsonTask implements SuningNetTask.OnResultListener {
    private Context context;
    private int redirectCount = 0;
    private int requestId;
    /**
     * Shared by all instances; each constructor takes the current value as its requestId and then
     * increments it, so ids run 0, 1, 2 in creation order.
     */
    private static int requestCounter;
    private URL url;

    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        return wrapResponse(object);
    }

    public BaseNetTask(Context context) {
        this.requestId = requestCounter++;
        // Only the application Context is kept, so a task holding it does not pin an Activity.
        this.context = context.getApplicationContext();
        setOnResultListener(this);
    }

    @Override
    protected boolean onRedirect(String newLocation) {
        redirectCount++;
        // The tenth redirect returns false and stops; redirects one to nine are logged and handed
        // to the parent class.
        if (redirectCount >= 10) {
            LogUtils.warn("[" + requestId + "] Redirect over " + redirectCount + " times, stop it.");
            return false;
        } else {
            LogUtils.debug("[" + requestId + "] Redirect in " + redirectCount + " times.");
        }
        return super.onRedirect(newLocation);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = HeadsetPrefs.getBjdevToken(context);
        // The token is read from prefs on each call, so a refreshed token applies to later
        // requests.
        headers.put("BJDEV-TK", token);
        return headers;
    }

    protected void onStart() {
        if (AppUtils.isDebugBuild() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("[" + requestId + "] Start query " + url);
        }
    }

    @Override
    public Request<JSONObject> getRequest() {
        Request<JSONObject> request = super.getRequest();
        try {
            // Remembers the URL only for onStart's log line; a malformed URL leaves the previous
            // value, null at first.
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return request;
    }

    public final SuningNetResult wrapResponse(JSONObject response) {
        if (AppUtils.isDebugBuild() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.debug("[" + requestId + "] response: " + response);
        }
        // optInt gives 0 when "code" is missing, so only an explicit 4110 triggers the broadcast.
        int code = response.optInt("code");
        if (code == 4110) {
            // Token过期，重新请求
            LogUtils.warn("Token expired, request it.");
            Intent intent = new Intent("com.mivaro.aiheadset.action.TOKEN_EXPIRED");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        // Every JSON reply, including one with code 4110, is wrapped with true and the JSONObject
        // itself, which subclass onResult methods cast back from getData().
        return new FailedNetResult(true, response);
    }

    @Override
    public final SuningNetResult onNetErrorResponse(SuningNetError error) {
        if (AppUtils.isDebugBuild() || ConfigManager.getInstance().getBoolean("debug_mode")) {
            LogUtils.warn("[" + requestId + "] error: " + error);
        }
        // Wrapped with false and the error, which subclass onResult methods cast back to the error
        // type.
        return new FailedNetResult(false, error);
    }

    @Override
    public void cancel() {
        super.cancel();
    }
}
