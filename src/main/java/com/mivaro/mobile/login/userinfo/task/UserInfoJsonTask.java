/*
 * Builds HTTP requests for user-info calls: a subclass supplies the base URL through getReqUrl and
 * the body map through getReqBody. For POST, getUrl appends the shared parameters to the URL as an
 * encoded query string, getPostBody sends only the subclass map as JSON, and getBodyContentType
 * reports JSON. getRequestBody instead merges the shared parameters into the subclass map and
 * turns every value into a string pair. The shared parameters live in the commonParams field,
 * which getCommonParams rebuilds from the package's versionName; getCommonBody reads that field,
 * so getCommonParams has to run before it.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UserInfoJsonTask extends SuningJsonTask {
    private String TAG = UserInfoJsonTask.class.getSimpleName();

    protected static final String PROTOCOL_CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    /**
     * Only POST requests switch to the JSON content type; every other method keeps the parent's
     * default.
     */
    @Override
    public String getBodyContentType() {
        // 1 = POST
        if (getMethod() == METHOD_POST) {
            return PROTOCOL_CONTENT_TYPE_JSON;
        }
        return super.getBodyContentType();
    }

    /**
     * Base address with no query string; for POST the shared parameters are added after a '?'.
     */
    public abstract String getReqUrl();

    /**
     * May return null or an empty map; getRequestBody turns null into an empty map, and
     * getPostBody then sends "".
     */
    public abstract Map<String, Object> getReqBody();

    @Override
    public String getUrl() {
        String reqUrl = getReqUrl();
        // With versionName "3.2.1" this gives reqUrl plus
        // "?version=3.2&format=json&appplt=android&appid=...&appversion=2.1", with the pairs in
        // HashMap iteration order, which is not fixed.
        if (getMethod() == METHOD_POST) {
            getCommonParams();
            String commonParams = buildCommonBody(getCommonBody());
            Log.d(TAG, "commonParams: " + commonParams);
            return reqUrl + "?" + commonParams;
        }
        return reqUrl;
    }

    /**
     * Null until getCommonParams runs, and replaced by a new map on each call.
     */
    private Map<String, String> commonParams;
    /**
     * Holds the same map object that getReqBody returned, so the shared entries are written into
     * that object.
     */
    private Map<String, Object> reqParams;

    @Override
    public List<NameValuePair> getRequestBody() {
        getCommonParams();
        reqParams = getReqBody();
        if (reqParams == null) {
            reqParams = new HashMap<>();
        }
        // Shared keys are copied last, so they replace any subclass entry of the same name.
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            reqParams.put(key, value);
        }

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (String key : reqParams.keySet()) {
            Object value = reqParams.get(key);
            // String.valueOf turns a null value into "null" and any other object into its toString
            // text.
            params.add(new BasicNameValuePair(key, String.valueOf(value)));
        }
        return params;
    }

    @Override
    public String getPostBody() {
        if (getMethod() == METHOD_POST) {
            return buildRequestBodyJson(getReqBody());
        }
        return super.getPostBody();
    }

    /**
     * JSON.toJSONString serialises the map; a null or empty map gives "" so no JSON body is sent.
     */
    private static String buildRequestBodyJson(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            return JSON.toJSONString(map).toString();
        }
        return "";
    }


    /**
     * 获取公共参数
     */
    public void getCommonParams() {
        // The version defaults to "1.0.0" if the package lookup throws NameNotFoundException.
        Context context = LoginConfig.getAppInstance().getApplicationContext();
        String version = "1.0.0";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getCommonParams: versionName - " + version);
        // Only a name with exactly three dot-separated parts is used; "3.2.1" gives version "3.2"
        // and appversion "2.1", while "3.2" keeps the defaults, giving "1.0" and "0.0".
        String[] versionInfo = version.split("\\.");
        String appversion = "1";
        String appmin = "0";
        String appmicro = "0";
        if (versionInfo != null && versionInfo.length == 3) {
            appversion = versionInfo[0];
            appmin = versionInfo[1];
            appmicro = versionInfo[2];
        }
        commonParams = new HashMap<>();
        commonParams.put("version", appversion + "." + appmin);//当前服务版本
        commonParams.put("format", "json");//返回数据格式
        commonParams.put("appplt", "android");//所属平台
        commonParams.put("appid", context.getPackageName());//调用方的appid
        commonParams.put("appversion", appmin + "." + appmicro);//当前调用方的app版本号
    }

    /**
     * 获取公共post参数
     */
    public List<NameValuePair> getCommonBody() {
        // Reads the commonParams field, so it fails with a NullPointerException if getCommonParams
        // has not run on this object yet.
        final List<NameValuePair> map = new ArrayList<NameValuePair>();
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            map.add(new BasicNameValuePair(key, value));
        }
        return map;
    }

    /**
     * 公共参数的拼接
     */
    protected static String buildCommonBody(final List<NameValuePair> params) {
        // A null or empty list gives "", and getUrl then returns a URL ending in a bare '?'.
        if (params == null || params.isEmpty()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        final int len = params.size();
        for (int i = 0; i < len; i++) {
            final NameValuePair p = params.get(i);
            final String value = p.getValue();
            String valueEnc = "";
            // An empty value becomes "name="; names themselves are never URL-encoded.
            if (TextUtils.isEmpty(value)) {
                valueEnc = "";
            } else {
                try {
                    valueEnc = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    SuningLog.w("buildRequestBody", ex);
                    // If UTF-8 encoding throws, the raw value is used and a warning is logged.
                    valueEnc = p.getValue();
                }
            }
            sb.append(p.getName());
            sb.append('=');
            sb.append(valueEnc);
            // '&' goes only between pairs, so the string has no trailing separator.
            if (i < len - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

}
