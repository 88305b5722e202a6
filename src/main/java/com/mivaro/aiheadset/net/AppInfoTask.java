/*
 * Builds a GET request to the app-message endpoint whose query string carries only fixed client
 * fields, and hands the JSON reply or the error to one ResponseListener. getUrl drives the work:
 * fillCommonParams rebuilds the params map, toNameValuePairs turns it into pairs, and buildQuery
 * joins them into the text after '?'. Replies come back through onResult, which BaseNetTask
 * registered as the result callback in its constructor.
 */
package com.mivaro.aiheadset.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppInfoTask extends BaseNetTask {
    /**
     * Rebuilt on every fillCommonParams call; it is a HashMap, so the order of keys in the query
     * is not fixed.
     */
    private Map<String, String> params;
    private ResponseListener listener;

    public AppInfoTask(Context context, ResponseListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.APP_MSG_URL;
        fillCommonParams();
        String queryStr = buildQuery(toNameValuePairs());
        String urlStr = baseUrl + '?' + queryStr;
        LogUtils.debug("url: " + urlStr);
        return urlStr;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            JSONObject jsonObject = (JSONObject) result.getData();
            // listener comes from the constructor and is used without a null check, so the task
            // needs a non-null listener.
            listener.onSuccess(jsonObject);
        } else {
            SuningNetError error = (SuningNetError) result.getData();
            listener.onError(error);
        }
    }

    public void fillCommonParams() {
        // The package name and version come from the Context held by LoginConfig, not from the
        // Context given to the constructor.
        Context context = LoginConfig.getContext().getApplicationContext();
        params = new HashMap<String, String>();

        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
    }

    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        // params is null until fillCommonParams has run, so this must follow it, as getUrl
        // ensures.
        for (String key : params.keySet()) {
            String value = params.get(key);
            NameValuePair nvp = new BasicNameValuePair(key, value);
            paramsList.add(nvp);
        }
        return paramsList;
    }

    protected static String buildQuery(List<NameValuePair> paramsList) {
        // A null or empty list gives "", which would leave getUrl with a URL ending in a bare '?'.
        if (paramsList == null || paramsList.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = paramsList.size();
        for (int i = 0; i < count; i++) {
            NameValuePair nvp = paramsList.get(i);
            String value = nvp.getValue();
            // Empty or null values become "name=" with nothing after it; names are appended
            // without encoding.
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    // If UTF-8 is refused, the raw value is used unencoded instead of failing the
                    // request.
                    value = nvp.getValue();
                }
            }
            sb.append(nvp.getName());
            sb.append('=');
            sb.append(value);
            // '&' goes only between pairs, e.g. format=json and appplt=android give
            // "format=json&appplt=android" with no trailing '&'.
            if (i < count - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }
}
