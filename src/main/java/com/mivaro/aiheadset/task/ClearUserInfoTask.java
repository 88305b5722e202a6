/*
 * Builds one request for the SuningJsonTask network base. Chained setters store the clear option,
 * timeout, method flag and callback, and the overridden getters turn them into a URL, body and
 * content type. getUrl regenerates the common query parameters, with a fresh timestamp, on every
 * call and appends them to the request URL. getPostBody wraps the clear option in a postjson form
 * field. Responses go to the CommonCallBack, except error type 3, which becomes a package-scoped
 * NO_LOGIN_ERROR broadcast.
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

public class ClearUserInfoTask extends SuningJsonTask {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final String HEAD_OPTION = "276000000010";
    public static final String NICKNAME_OPTION = "276000000020";
    /**
     * Returned by getTimeoutMs; setTimeOut replaces the default of 30000.
     */
    private int mSocketTimeOut = 30000;
    private String reqMethod;
    private Map<String, String> commonParams;
    private String reqParams;
    private CommonCallBack mCommonback;
    private Context mContext;
    private String reqUrl;

    public ClearUserInfoTask(Context context, String url) {
        this.mContext = context;
        this.reqUrl = url;
    }

    @Override
    public int getTimeoutMs() {
        return mSocketTimeOut;
    }

    public ClearUserInfoTask setClearOption(String option) {
        this.reqParams = option;
        return this;
    }

    public ClearUserInfoTask setTimeOut(int timeOut) {
        this.mSocketTimeOut = timeOut;
        return this;
    }

    public ClearUserInfoTask setMethod(String method) {
        this.reqMethod = method;
        return this;
    }

    public ClearUserInfoTask setListener(CommonCallBack listener) {
        this.mCommonback = listener;
        return this;
    }

    /**
     * Any non-empty method string selects GET and only a null or empty one gives POST, so
     * setMethod("POST") still yields METHOD_GET.
     */
    public int getMethod() {
        if (TextUtils.isEmpty(reqMethod)) {
            return METHOD_POST;
        } else {
            return METHOD_GET;
        }
    }

    public String getUrl() {
        // Must run before getCommonBody, which reads the map this call creates; calling
        // getCommonBody first finds it null.
        getCommonParams();
        String body = buildCommonBody(getCommonBody());
        String url;
        // A null or empty request URL throws IllegalArgumentException instead of producing a bare
        // query string.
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
            // The option is inserted as is, without URL encoding: setClearOption("abc") gives
            // postjson=[abc], and with no option set the text reads postjson=[null].
            String postBody = "postjson=[" + reqParams + "]";
            LogUtils.debug(postBody);
            return postBody;
        } else {
            return super.getPostBody();
        }
    }

    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        // setListener must have been called before any response; the result returned is always
        // null.
        mCommonback.onNetResponse(jsonObject);
        return null;
    }

    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Because of this branch the listener never sees type 3; a null error, like any other, is
        // passed on to it.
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
     * Joins pairs as name=value separated by &, URL-encoding non-empty values in UTF-8 but never
     * the names; for pairs (a, "x y") and (b, empty) the result is a=x+y&b=. A null or empty list
     * gives an empty string.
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

    public List<NameValuePair> getCommonBody() {
        List params = new ArrayList();

        String value;
        for (String key : commonParams.keySet()) {
            value = commonParams.get(key);
            params.add(new BasicNameValuePair(key, value));
        }
        return params;
    }

    public void getCommonParams() {
        // A new LinkedHashMap each call fixes the query order: version, format, appplt, appid,
        // appversion, then t, the current time in milliseconds.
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
