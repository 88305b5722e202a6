/*
 * Fetches the user's profile with a GET request to the user-info endpoint. getUrl builds a query
 * string of version, format, platform, package id and app version. getCommonParams must fill
 * commonParams before getCommonBody reads it, and getUrl keeps that order. The same five values
 * also sit in reqParams, but that map only reaches the request through the POST branch of
 * getPostBody. Responses and errors go unchanged to the caller's CommonCallBack.
 */
package com.mivaro.mobile.login.userinfo.task;

import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户信息
 */

public class QueryUserInfoTask extends SuningJsonTask{

    private static final String TAG = "QueryUserInfoTask";
    private Context mContext;
    /**
     * Mirrors the query parameters and is serialized to JSON only if getMethod returns
     * METHOD_POST.
     */
    private Map<String, Object> reqParams;
    private CommonCallBack callBack;
    /**
     * Recreated on every getUrl call and null before the first one.
     */
    private Map<String, String> commonParams;

    public QueryUserInfoTask(Context context, CommonCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        this.reqParams = new HashMap<>();
        this.reqParams.put("version", "1.0");
        this.reqParams.put("format", "json");
        this.reqParams.put("appplt", "android");
        this.reqParams.put("appid", context.getPackageName());
        this.reqParams.put("appversion", UrlConstants.getVerName(context));
    }

    @Override
    public String getUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(UrlConstants.GET_USER_INFO);
        // Fills commonParams; getCommonBody below depends on this call coming first.
        getCommonParams();
        sb.append("?");
        // Key order follows HashMap iteration, so format=json may come before or after
        // version=1.0.
        List<NameValuePair> commonParams = getCommonBody();
        sb.append(buildCommonBody(commonParams));
        String url = sb.toString();
        LogUtils.debug("url: " + url);
        return url;
    }

    @Override
    public int getMethod() {
        // With GET, getPostBody skips its JSON branch and defers to the superclass.
        return METHOD_GET;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getPostBody() {
        if (getMethod() == METHOD_POST) {
            // No form field name is prefixed here; the raw JSON would be the whole body.
            return buildRequestBodyJson(reqParams);
        }
        return super.getPostBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // Raw JSON is forwarded to the callback, and null is returned instead of a result object.
        callBack.onNetResponse(response);
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Errors are passed to the callback exactly as received.
        callBack.onNetErrorResponse(error);
        return null;
    }

    /**
     * 将参数拼接为URL查询串
     */
    protected static String buildCommonBody(List<NameValuePair> nvps) {
        // Empty input returns ""; getUrl always supplies five common parameters, so it does not
        // reach this case.
        if (nvps == null || nvps.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        final int n = nvps.size();
        for (int i = 0; i < n; i++) {
            NameValuePair nvp = nvps.get(i);
            String value;
            // Null and empty values both become an empty string after the '='.
            if (TextUtils.isEmpty(nvp.getValue())) {
                value = "";
            } else {
                try {
                    // UTF-8 form encoding, for example "a b" becomes a+b and "x&y" becomes x%26y;
                    // names are not encoded.
                    value = URLEncoder.encode(nvp.getValue(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If the charset were rejected, a warning is logged and the value is used as
                    // is.
                    SuningLog.w("buildRequestBody", e);
                    value = nvp.getValue();
                }
            }
            sb.append(nvp.getName()).append('=').append(value);
            // '&' is added only between pairs, never after the last one.
            if (i < n - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }

    /**
     * Turns commonParams into pairs in HashMap iteration order.
     */
    public List<NameValuePair> getCommonBody() {
        List<NameValuePair> result = new ArrayList<>();
        Iterator<String> itr = commonParams.keySet().iterator();
        while (itr.hasNext()) {
            String key = itr.next();
            String value = commonParams.get(key);
            result.add(new BasicNameValuePair(key, value));
        }
        return result;
    }

    /**
     *  获取所有公用参数
     */
    public void getCommonParams() {
        // A fresh map on each call, so repeated getUrl calls start from the same five entries.
        commonParams = new HashMap<>();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
    }

    /**
     * 构建请求参数JSON
     */
    private static String buildRequestBodyJson(Map<String, Object> object) {
        // A null or empty map yields "" rather than "{}".
        if (object == null || object.isEmpty()) {
            return "";
        }
        return GsonUtils.toGson(object);
    }
}
