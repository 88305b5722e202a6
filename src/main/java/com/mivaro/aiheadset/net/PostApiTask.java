/*
 * Sends a POST or GET to a caller-given URL and delivers the outcome to every registered listener.
 * The query holds caller params from setParams plus the common client fields and a timestamp,
 * written into that same map by fillCommonParams on each getUrl call; for POST the body map is
 * serialized to JSON and form-encoded as postjson. It builds on BaseNetTask, so the token header,
 * redirect cap and wrapped results apply, and send() calls execute(). Unlike ParamApiTask, a
 * not-logged-in error both broadcasts and reaches the listeners.
 */
package com.mivaro.aiheadset.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.ConfigManager;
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
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PostApiTask extends BaseNetTask {
    private String method;

    private Map<String, String> params;
    /**
     * Copy-on-write so listeners can be added or cleared while onResult loops over them; each loop
     * walks a snapshot of the list.
     */
    private List<ResponseListener> listeners = new CopyOnWriteArrayList<ResponseListener>();

    private Map<String, Object> body;

    private String url;
    /**
     * The Context as passed in, used for the package name, app version and broadcast.
     */
    private Context context;

    private int timeoutMs = 30000;

    public PostApiTask(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public PostApiTask setBody(Map<String, Object> body) {
        this.body = body;
        return this;
    }

    public PostApiTask setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public PostApiTask setMethod(String method) {
        this.method = method;
        return this;
    }

    /**
     * 清空之前添加的listener，然后添加新的listener
     * @param listener
     */
    public PostApiTask setListener(ResponseListener listener) {
        this.listeners.clear();
        if (null != listener) {
            this.listeners.add(listener);
        }
        return this;
    }

    public PostApiTask addListener(ResponseListener listener) {
        if (null != listener) {
            // contains uses equals, so the same listener is never registered twice; null is
            // ignored.
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
        return this;
    }

    public int getMethod() {
        // Only a non-empty value other than "post", in any case, gives GET; e.g. "GET" or "put"
        // give GET, while null, "" or "POST" give POST.
        if (!TextUtils.isEmpty(method) && !"post".equalsIgnoreCase(method)) {
            return Method.GET;
        } else {
            return Method.POST;
        }
    }

    public String getUrl() {
        fillCommonParams();
        String queryStr = buildQuery(toNameValuePairs());
        // params are filled before the url check, so a caller map passed to setParams is changed
        // even when this throws.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException();
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        urlBuilder.append('?');
        urlBuilder.append(queryStr);
        return urlBuilder.toString();
    }

    public String getPostBody() {
        if (getMethod() == Method.POST) {
            // A null or empty body becomes "", so the sent body is "postjson=".
            String json = toJson(body);
            try {
				String resource = "postjson=" + URLEncoder.encode(json, "utf-8");
                // The raw JSON is logged only when debug_mode is on, not the encoded form.
                boolean debugMode = ConfigManager.getInstance().getBoolean("debug_mode");
				if (debugMode) {
				    LogUtils.debug(json);
				}
				return resource;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        // Reached for GET or when encoding fails; this defers to the parent's getPostBody.
        return super.getPostBody();
    }

    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            // Each listener gets the same JSONObject; with no listeners the reply is dropped.
            for (ResponseListener listener : listeners) {
                listener.onSuccess((JSONObject) result.getData());
            }
        } else {
            SuningNetError error = (SuningNetError) result.getData();
            if (error != null) {
                switch (error.errorType) {
                    case 3:
                        LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                        Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
                        intent.setPackage(context.getPackageName());
                        // After the broadcast control falls through to the loop below, so
                        // listeners still receive onError for type 3.
                        context.sendBroadcast(intent);
                        break;
                }
            }
            // A null error is also passed on to every listener.
            for (ResponseListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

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
        for (String key : params.keySet()) {
            String value = params.get(key);
            NameValuePair nvp = new BasicNameValuePair(key, value);
            paramsList.add(nvp);
        }
        return paramsList;
    }

    public PostApiTask setParams(Map<String, String> map) {
        // The caller's map is kept as is, not copied, so fillCommonParams writes the common keys
        // into it and overwrites any the caller set under the same names.
        this.params = map;
        return this;
    }

    public Map<String, String> fillCommonParams() {
        if (params == null) {
            // Only created when no map was set; a caller's map keeps its own key order.
            params = new LinkedHashMap<String, String>();
        }

        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
        long time = System.currentTimeMillis();
        // Each call refreshes "t" with the current time in milliseconds.
        params.put("t", time + "");
        return params;
    }

    private static String toJson(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        } else {
            return JsonUtils.toJson(map);
        }
    }

    public void send() {
        execute();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
