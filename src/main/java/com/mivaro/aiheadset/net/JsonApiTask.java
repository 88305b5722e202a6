/*
 * Sends a request to a caller-given URL with the common client fields in the query and, for POST,
 * a bracketed JSON string as the form field postjson. Unlike the other tasks it extends the
 * library's JSON task directly, so it gets no token header or redirect cap, and it calls its
 * listener itself: parseResponse on a reply and onNetErrorResponse on an error both invoke the
 * listener and return null. Callers build it with the constructor, then call setPostBody and
 * setListener, which return the task for chaining.
 */
package com.mivaro.aiheadset.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonApiTask extends SuningJsonTask {
    
    /**
     * Nothing in this class assigns method, so it stays null and getMethod returns POST.
     */
    private String method;

    private Map<String, String> params;

    private String url;

    private Context context;

    /**
     * Nothing here changes the timeout, so every request uses 30000 ms.
     */
    private int timeoutMs = 30000;
    
    private ResponseListener listener;
    
    private String postBody;
    
    @Override
    public SuningNetResult onNetResponse(JSONObject object) {
        // Replies go straight to the listener; parseResponse does not look at the JSON's content.
        return parseResponse(object);
    }

    @Override
    public int getMethod() {
        if (TextUtils.isEmpty(method)) {
            return Method.POST;
        } else {
            return Method.GET;
        }
    }
    
    public JsonApiTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }
    
    @Override
    public int getTimeoutMs() {
        return timeoutMs;
    }
    
    public JsonApiTask setPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }
    
    public JsonApiTask setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        // fillCommonParams runs first, on every call, so the "t" timestamp is fresh each time the
        // URL is asked for.
        fillCommonParams();
        String queryStr = buildQuery(toNameValuePairs());
        if(TextUtils.isEmpty(url)){
            // An empty url is rejected only after the params have been rebuilt.
            throw new IllegalArgumentException();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        urlBuilder.append('?');
        urlBuilder.append(queryStr);
        String uStr = urlBuilder.toString();
        LogUtils.debug("url: " + uStr);
        return uStr;
    }

    public String getPostBody() {
        if (getMethod() == Method.POST) {
            // postBody is placed between brackets and the value is UTF-8 form-encoded. A null
            // postBody gives the encoded form of "[null]".
            String value = "[" + postBody + "]";
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // If UTF-8 is refused, the bracketed text goes out unencoded.
                SuningLog.w("getPostBody", e);
            }
            // Example: a postBody of {"a":1} becomes [{"a":1}] and then
            // postjson=%5B%7B%22a%22%3A1%7D%5D.
            String resource = "postjson=" + value;
            LogUtils.debug(resource);
            return resource;
        }
        return super.getPostBody();
    }

    public List<NameValuePair> getRequestBody() {
        return null;
    }

    public SuningNetResult parseResponse(JSONObject jsonObject) {
        // listener must be set before the reply arrives, since it is called without a null check.
        listener.onSuccess(jsonObject);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Error type 3 becomes a NO_LOGIN_ERROR broadcast to this package instead of a listener
        // call; any other error, null included, goes to onError.
        if (error != null && error.errorType == 3) {
            LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
            Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } else {
            listener.onError(error);
        }
        return null;
    }


    /**
     * Same encoding as the other tasks: names raw, non-empty values UTF-8 encoded, empty ones left
     * blank, pairs joined by '&'.
     */
    protected static String buildQuery(List<NameValuePair> paramsList) {
        if (paramsList == null || paramsList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = paramsList.size();
        for (int i = 0; i < count; i++) {
            NameValuePair nvp = paramsList.get(i);
            String value = nvp.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    value = nvp.getValue();
                }
            }
            sb.append(nvp.getName());
            sb.append('=');
            sb.append(value);
            if (i < count - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // params is only non-null after fillCommonParams, which getUrl calls first.
        for (String key : params.keySet()) {
            String value = params.get(key);
            NameValuePair nvp = new BasicNameValuePair(key, value);
            paramsList.add(nvp);
        }
        return paramsList;
    }

    public void fillCommonParams() {
        // LinkedHashMap keeps insertion order, so the query reads version, format, appplt, appid,
        // appversion, t.
        params = new LinkedHashMap<String, String>();

        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
        long time = System.currentTimeMillis();
        // Milliseconds since the epoch, as decimal text.
        params.put("t", time + "");
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
