/*
 * Generic counterpart of ClearUserInfoTask for the SuningJsonTask base. It uses the same common
 * query parameters, method flag, timeout and callback handling, but the request data is a map
 * serialized to JSON. Chained setters store the configuration; getUrl rebuilds the common
 * parameters with a fresh timestamp and appends them to the URL. When the method is POST,
 * getPostBody sends the map as a URL-encoded JSON postjson field. Error type 3 is broadcast as
 * NO_LOGIN_ERROR within the app's package; other results go to the CommonCallBack.
 */
package com.mivaro.aiheadset.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonTaskManager extends SuningJsonTask {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    private int mSocketTimeOut = 30000;
    private String reqMethod;
    private Map<String, String> commonParams;
    private Map<String, Object> reqParams;
    private CommonCallBack mCommonback;
    private Context mContext;
    private String reqUrl;

    public CommonTaskManager(Context context, String url) {
        this.mContext = context;
        this.reqUrl = url;
    }

    @Override
    public int getTimeoutMs() {
        return mSocketTimeOut;
    }

    public CommonTaskManager setReqParams(Map<String, Object> params) {
        this.reqParams = params;
        return this;
    }

    public CommonTaskManager setTimeOut(int timeOut) {
        this.mSocketTimeOut = timeOut;
        return this;
    }

    public CommonTaskManager setMethod(String method) {
        this.reqMethod = method;
        return this;
    }

    public CommonTaskManager setListener(CommonCallBack listener) {
        this.mCommonback = listener;
        return this;
    }

    /**
     * An empty or null method string means POST; any other string, including "POST", means GET.
     */
    public int getMethod() {
        if (TextUtils.isEmpty(reqMethod)) {
            return METHOD_POST;
        } else {
            return METHOD_GET;
        }
    }

    public String getUrl() {
        // Rebuilds commonParams first because getCommonBody iterates it; the t parameter therefore
        // changes on each getUrl call.
        getCommonParams();
        String body = buildCommonBody(getCommonBody());

        String url;
        // Without a request URL the call throws IllegalArgumentException.
        if (!TextUtils.isEmpty(reqUrl)) {
            url = reqUrl + '?' + body;
        } else {
            throw new IllegalArgumentException();
        }
        LogUtils.debug("url: " + url);
        return url;
    }

    public String getPostBody() {
        if (this.getMethod() == METHOD_POST) {
            // A null or empty map serializes to an empty string, so the body becomes just
            // postjson=. Unlike ClearUserInfoTask, the JSON is URL-encoded, so braces and quotes
            // are percent-escaped.
            String reqJson = buildRequestBodyJson(reqParams);
            try {
                String postBody = "postjson=" + URLEncoder.encode(reqJson, "utf-8");
                LogUtils.debug(postBody);
                return postBody;
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the code falls through to the base class body, the same
                // one used for GET.
                e.printStackTrace();
            }
        }
        return super.getPostBody();
    }

    /**
     * Requires setListener before any response; always returns null.
     */
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        mCommonback.onNetResponse(jsonObject);
        return null;
    }

    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Error type 3 goes out as a broadcast limited to this app's package and skips the
        // listener; all other errors, null included, reach the listener.
        if (error != null && error.errorType == 3) {
            LogUtils.debug("send com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
            Intent intent = new Intent("com.mivaro.aiheadset.action.NO_LOGIN_ERROR");
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } else {
            mCommonback.onNetErrorResponse(error);
        }
        return null;
    }

    /**
     * Same encoding as ClearUserInfoTask.buildCommonBody: values URL-encoded in UTF-8, names left
     * raw, empty values written as name=, and pairs joined with &.
     */
    protected static String buildCommonBody(List<NameValuePair> params) {
        if (params != null && !params.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = params.size();

            for (int i = 0; i < size; ++i) {
                NameValuePair p = params.get(i);
                String value = p.getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                } else {
                    try {
                        value = URLEncoder.encode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        SuningLog.w("buildRequestBody", e);
                        value = p.getValue();
                    }
                }

                sb.append(p.getName()).append('=').append(value);
                if (i < size - 1) {
                    sb.append('&');
                }
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    /**
     * Copies the map in its insertion order into name/value pairs; commonParams must already be
     * built by getCommonParams.
     */
    public List<NameValuePair> getCommonBody() {
        List params = new ArrayList();

        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            params.add(new BasicNameValuePair(key, value));
        }

        return params;
    }

    public void getCommonParams() {
        // A fresh insertion-ordered map per call: version, format, appplt, appid (the package
        // name), appversion, then t as the current milliseconds.
        commonParams = new LinkedHashMap();
        commonParams.put("version", "1.0");
        commonParams.put("format", "json");
        commonParams.put("appplt", "android");
        commonParams.put("appid", mContext.getPackageName());
        commonParams.put("appversion", UrlConstants.getVerName(mContext));
        commonParams.put("t", "" + System.currentTimeMillis());
    }

    private static String buildRequestBodyJson(Map<String, Object> params) {
        return params != null && !params.isEmpty() ? GsonUtils.toGson(params) : "";
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=utf-8";
    }
}
