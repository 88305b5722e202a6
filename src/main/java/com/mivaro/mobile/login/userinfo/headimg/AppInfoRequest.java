/*
 * Requests app information by GET from the user info address, sending fixed app identity fields in
 * the query string and passing the outcome to a ResponseListener. getUrl rebuilds params through
 * initParams, turns them into pairs with toPairs and encodes them with buildQueryString.
 * getPostBody would send the appInfo map as JSON only if getMethod returned POST, which it does
 * not here, so the superclass body is used. onResult unpacks the SuningNetResult into a JSONObject
 * or a SuningNetError.
 */
package com.mivaro.mobile.login.userinfo.headimg;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.net.BaseNetTask;
import com.mivaro.aiheadset.net.ResponseListener;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests app information with a GET request.
 */
public class AppInfoRequest extends BaseNetTask {
    private static final String TAG = "e";

    private ResponseListener callback;
    private Context context;
    private Map<String, Object> appInfo;

    /**
     * Null until initParams runs, so toPairs works only after getUrl has called it.
     */
    private Map<String, String> params;

    public AppInfoRequest(Context context, ResponseListener cb) {
        super(context);
        this.callback = cb;
        this.context = context;

        appInfo = new HashMap<>();
        appInfo.put("version", "1.0");
        appInfo.put("format", "json");
        appInfo.put("appplt", "android");
        appInfo.put("appid", context.getPackageName());
        appInfo.put("appversion", ApiUrls.getAppVersionName(context));
    }

    @Override
    public String getUrl() {
        String baseUrl = ApiUrls.userInfoUrl;
        // initParams must precede toPairs, which reads params; each call replaces params with a
        // fresh map.
        initParams();
        // Two params version=1.0 and format=json give baseUrl?version=1.0&format=json, in whatever
        // order the HashMap iterates.
        String url = baseUrl + "?" + buildQueryString(toPairs());
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        if(getMethod() == METHOD_POST) {
            return encodeMap(appInfo);
        }
        return super.getPostBody();
    }

    @Override
    public <T extends Object> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (result.isSuccess()) {
            // The casts assume the data types match the outcome; any other type throws
            // ClassCastException.
            JSONObject responseObject = (JSONObject)result.getData();
            callback.onSuccess(responseObject);
        } else {
            SuningNetError error = (SuningNetError)result.getData();
            callback.onError(error);
        }
    }

    /**
     * Joins pairs as name=value with & between them and none after the last. Values are UTF-8
     * URL-encoded and names are not; null or empty values become empty. Pairs (a, "x y") and (b,
     * null) give a=x+y&b=.
     */
    protected static String buildQueryString(List<NameValuePair> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return ("");
        }

        StringBuilder encodedParams = new StringBuilder();
        for (int i1 = 0, LENGTH = paramList.size(); i1 < LENGTH; ++i1) {
            NameValuePair param = paramList.get(i1);
            String value = param.getValue();
            String v;
            if (TextUtils.isEmpty(value)) {
                v = "";
            } else {
                try {
                    v = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    v = param.getValue();
                }
            }

            encodedParams.append(param.getName());
            encodedParams.append('=');
            encodedParams.append(v);

            if (i1 < LENGTH - 1) {
                encodedParams.append('&');
            }
        }
        return encodedParams.toString();
    }

    /**
     * Copies each params entry into a BasicNameValuePair in HashMap iteration order; throws
     * NullPointerException if params is still null.
     */
    public List<NameValuePair> toPairs() {
        List<NameValuePair> paramList = new ArrayList<>();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            paramList.add(new BasicNameValuePair(key, value));
        }
        return paramList;
    }

    public void initParams() {
        params = new HashMap<>();
        params.put("version", "1.0");
        params.put("format", "json");
        params.put("appplt", "android");
        params.put("appid", context.getPackageName());
        params.put("appversion", ApiUrls.getAppVersionName(context));
    }

    private static String encodeMap(Map<String, Object> data) {
        // A null or empty map yields an empty body and skips JsonUtils.
        if (data != null && !data.isEmpty()) {
            return JsonUtils.toJson(data);
        }
        return "";
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }
}
