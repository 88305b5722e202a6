/*
 * Sends a POST or GET to a caller-given URL, with the common client fields and a timestamp in the
 * query and, for POST, a body map serialized to JSON and form-encoded as postjson. It builds on
 * BaseNetTask, so it also gets the token header, the redirect cap and the wrapped results that
 * arrive in onResult. Callers chain setBody, setMethod, setTimeoutMs and setListener after the
 * constructor. Every getUrl call rebuilds params, while the body is read as it stands when
 * getPostBody runs.
 */
package com.mivaro.aiheadset.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.JsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ParamApiTask extends BaseNetTask {
    
    private String method;

    private Map<String, String> params;

    private Map<String, Object> body;

    private String url;

    /**
     * Holds the Context as passed in, used for the package name, app version and the login
     * broadcast; the base class keeps its own application Context.
     */
    private Context context;

    private ResponseListener listener;
    
    /**
     * Default 30000 ms until setTimeoutMs changes it.
     */
    private int timeoutMs = 30000;
    
    public ParamApiTask(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }
    
    public int getTimeoutMs() {
        return timeoutMs;
    }

    public ParamApiTask setBody(Map<String, Object> body) {
        this.body = body;
        return this;
    }

    public ParamApiTask setTimeoutMs(int timeoutMs) {
        // No range check; the value is returned by getTimeoutMs as given.
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Any non-empty value other than "post" (in any case) switches to GET, as in PostApiTask.
     */
    public ParamApiTask setMethod(String method) {
        this.method = method;
        return this;
    }
    
    public ParamApiTask setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }
   
    public int getMethod() {
        // Empty method or "post" gives POST. Any other string gives GET.
        if (TextUtils.isEmpty(method) || "post".equalsIgnoreCase(method)) {
            return Method.POST;
        } else {
            return Method.GET;
        }
    }

    public String getUrl() {
        fillCommonParams();
        String queryStr = buildQuery(toNameValuePairs());
        // The url check follows fillCommonParams, so params are rebuilt even when this throws.
        if(TextUtils.isEmpty(url)){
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
            // A null or empty body gives "", so the request body is just "postjson=".
            String json = toJson(body);
            try {
                String resource = "postjson=" + URLEncoder.encode(json, "utf-8");
                LogUtils.debug(resource);
                return resource;
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the method falls through to the parent's getPostBody
                // instead.
                e.printStackTrace();
            }
        }
        return super.getPostBody();
    }

    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // On success the data is the JSONObject that wrapResponse wrapped; on failure it is the
        // error that onNetErrorResponse wrapped.
        if (result.isSuccess()) {
            JSONObject jsonObject = (JSONObject) result.getData();
            // listener is used without a null check, so setListener must be called before the task
            // runs.
            listener.onSuccess(jsonObject);
        } else {
            SuningNetError error = (SuningNetError) result.getData();
            // Error type 3 goes out only as a NO_LOGIN_ERROR broadcast and the listener is not
            // told; other errors, null included, reach onError.
            if (error != null && error.errorType == 3) {
                LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            } else {
                listener.onError(error);
            }
        }
    }

    /**
     * Same rule as the other tasks: e.g. pairs version=1.0 and appid with an empty value give
     * "version=1.0&appid=".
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
        // Requires fillCommonParams to have run; params is null before that.
        for (String key : params.keySet()) {
            String value = params.get(key);
            NameValuePair nvp = new BasicNameValuePair(key, value);
            paramsList.add(nvp);
        }
        return paramsList;
    }

    public void fillCommonParams() {
        // A new LinkedHashMap each time, so earlier values never carry over and keys keep
        // insertion order.
        params = new LinkedHashMap<String, String>();

        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
        long time = System.currentTimeMillis();
        params.put("t", time + "");
    }

    private static String toJson(Map<String, Object> map) {
        // Null and empty maps both give "" without calling JsonUtils.
        if (map == null || map.isEmpty()) {
            return "";
        } else {
            return JsonUtils.toJson(map);
        }
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
