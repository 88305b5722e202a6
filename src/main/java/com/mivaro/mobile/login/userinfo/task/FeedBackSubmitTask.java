/*
 * Posts a feedback payload as a form field: the constructor URL-encodes the given JSON text into a
 * postjson=... body, getPostBody returns it because getMethod answers POST, and getUrl appends a
 * query string of app-identity parameters. getUrl must call getCommonParams before getCommonBody,
 * since commonParams is only filled there. Server replies and errors are passed straight to the
 * CommonCallBack without building a result object.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mivaro.aiheadset.task.CommonCallBack;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.UrlConstants;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class FeedBackSubmitTask extends SuningJsonTask {
    private static final String TAG = "FeedBackSubmitTask";

    private CommonCallBack callBack;
    private String reqParamsJson;
    private Map<String, String> commonParams;

    public FeedBackSubmitTask(String reqParams, CommonCallBack callBack) {
        try {
            // The whole payload becomes one form field, e.g. {"a":1} is sent as
            // postjson=%7B%22a%22%3A1%7D; a null reqParams throws from URLEncoder.encode, and if
            // encoding throws the body stays null.
            reqParamsJson = "postjson="+ URLEncoder.encode(reqParams, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.callBack = callBack;
    }

    @Override
    public String getUrl() {
        String url = UrlConstants.FEEDBACK_SUBMIT;
        // Fills commonParams; getCommonBody below reads it and would throw a NullPointerException
        // if it had not been filled.
        getCommonParams();
        url += "?" + buildCommonBody(getCommonBody());
        LogUtils.debug(("url: "+url));
        return url;
    }

    @Override
    public String getPostBody() {
        // getMethod in this class answers POST, so the encoded postjson body is the one returned.
        if(getMethod() == METHOD_POST) {
            return reqParamsJson;
        } else {
            return super.getPostBody();
        }
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // The raw JSON goes to the callback; returning null leaves no result object for the base
        // task.
        callBack.onNetResponse(response);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        callBack.onNetErrorResponse(error);
        return null;
    }

    /**
     * Joins pairs as name=value with & between them and none at the end; values are URL-encoded in
     * UTF-8, and null or empty values become name=. E.g. (format, json) and (appplt, android) give
     * format=json&appplt=android.
     */
    protected static String buildCommonBody(final List<NameValuePair> posts) {
        if (posts == null || posts.isEmpty()) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        final int size = posts.size();
        for (int i = 0; i < size; ++i) {
            final NameValuePair nvp = posts.get(i);
            String v;
            final String token = nvp.getValue();
            if (TextUtils.isEmpty(token)) {
                v = "";
            } else {
                try {
                    v = URLEncoder.encode(token, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    SuningLog.w("buildRequestBody", e);
                    // If encoding fails, the raw value is used unencoded.
                    v = nvp.getValue();
                }
            }

            sb.append(nvp.getName()).append('=').append(v);
            if (i < size - 1) {
                sb.append('&');
            }
        }

        return sb.toString();
    }

    public List<NameValuePair> getCommonBody() {
        List<NameValuePair> list = new ArrayList();
        // Iterates a HashMap, so the order of the query parameters is not fixed.
        Set<String> keys = commonParams.keySet();
        for (String key : keys) {
            String value = commonParams.get(key);
            BasicNameValuePair nameValuePair = new BasicNameValuePair(key, value);
            list.add(nameValuePair);
        }
        return list;
    }

    public void getCommonParams() {
        Context application = LoginConfig.getAppInstance().getApplicationContext();
        PackageManager packageManager;
        PackageInfo packageInfo;
        // Falls back to "1.0.0" when the package lookup fails.
        String verName = "1.0.0";
        packageManager = application.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            verName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String[] vnames = verName.split("\\.");
        String v1 = "", v2="", v3="";
        if(vnames != null && vnames.length == 3) {
            v1 = vnames[0];
            v2 = vnames[1];
            v3 = vnames[2];
        }
        // The map is rebuilt on every call with five fixed keys; appversion is taken from
        // UrlConstants.getVerName.
        commonParams = new HashMap();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", application.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(application));
    }

    private static String buildRequestBodyJson(Map<String, Object> posts) {
        String content = "";
        if (posts != null && !posts.isEmpty()) {
            content = GsonUtils.toGson(posts);
        }
        return content;
    }

    @Override
    public String getBodyContentType() {
        // Form encoding matches the postjson=... body built in the constructor.
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public int getMethod() {
        return METHOD_POST;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Returns no pairs; the body text is supplied by getPostBody.
        return null;
    }
}
