/*
 * Builds Volley JSON requests for network tasks whose subclasses supply the URL, method and
 * parameter list. getRequest assembles a JsonObjectRequest from these hooks plus the task's
 * headers, page-name header and body content type. It turns the parameters into a URL-encoded
 * name=value body through getPostBody and buildRequestBody. On a redirect, a new GET to the new
 * location is queued through the shared caller with the same listeners and headers.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.typed.JsonObjectRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Json接口网络通信Task。<br>
 * 用于构建GET或POST请求时的请求体
 *
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {

    private final static String TAG = "SuningJsonTask";

    /**
     * Passed unchanged to JsonObjectRequest as its method; getRequest logs any value other than
     * METHOD_GET as "post".
     */
    protected final static int METHOD_GET = 0;
    protected final static int METHOD_POST = 1;

    @Override
    protected boolean onRedirect(String redirectUrl) {
        if (SuningLog.logEnabled) {
            SuningLog.d(TAG, "Location: " + redirectUrl);
        }

        // The redirect is followed as a GET with an empty body, so parameters from an original
        // POST are not sent again, while the same listeners still report the result to this task.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(METHOD_GET, redirectUrl, "",
                getResponseListener(), getErrorListener());
        jsonRequest.addHeaders(getHeaders());
        jsonRequest.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());

        SuningCaller.getInstance().addToRequestQueue(jsonRequest, this, false);
        // Returning true reports the redirect as handled here.
        return true;
    }

    @Override
    protected void onRetry(int retryCount, Request<JSONObject> request) {
        super.onRetry(retryCount, request);
        if (SuningLog.logEnabled) {
            SuningLog.w(TAG, "Retry --- " + retryCount + " , " + request.toString());
        }
    }

    @Override
    public Request<JSONObject> getRequest() {
        int method = getMethod();
        String url = getUrl();

        // A null or empty URL yields a null request rather than an exception, so callers must
        // check for null.
        if (TextUtils.isEmpty(url)) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getRequest", "url is empty.");
            }
            return null;
        }

        String requestBody = getPostBody();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(method, url, requestBody, getResponseListener(),
                getErrorListener());
        jsonRequest.addHeaders(getHeaders());
        jsonRequest.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());
        jsonRequest.setBodyContentType(getBodyContentType());

        StringBuilder sb = new StringBuilder();
        sb.append(method == METHOD_GET ? "get" : "post").append(" : ").append(url).append("\n");
        sb.append("request body : ").append(requestBody);
        if (SuningLog.logEnabled) {
            SuningLog.i(TAG, sb.toString());
        }

        return jsonRequest;
    }

    /**
     * 子类方法。获取请求URL。
     */
    public abstract String getUrl();

    /**
     * 子类方法。获取请求方式，值可以是{@link #METHOD_GET}、{@link #METHOD_POST}
     */
    public abstract int getMethod();

    /**
     * 子类方法。 获取请求参数集合。最终会被转换成Post请求字符串。
     */
    public abstract List<NameValuePair> getRequestBody();

    public String getPostBody() {
        return buildRequestBody(getRequestBody());
    }

    /**
     * 将给定的参数列表转换为合法的Request Body字符串
     *
     * @param params 请求参数列表，参数值会被URL编码
     * @return 给定的params为null或者无参数，则返回空字符串，否则返回形式为<code>name=value&name2=value2</code>的请求字符串
     */
    static String buildRequestBody(List<NameValuePair> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        final int size = params.size();

        // Example: [(a, "x y"), (b, null)] gives "a=x+y&b=", because URLEncoder encodes a space as
        // "+" and a null or empty value becomes empty; names are appended without encoding.
        for (int i = 0; i < size; i++) {
            NameValuePair param = params.get(i);
            String name = param.getName();
            String value = param.getValue();

            String encodedValue;
            if (TextUtils.isEmpty(value)) {
                encodedValue = "";
            } else {
                try {
                    encodedValue = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    if (SuningLog.logEnabled) {
                        SuningLog.w("buildRequestBody", e);
                    }
                    // If UTF-8 is rejected, the raw value is sent unencoded.
                    encodedValue = param.getValue();
                }
            }

            sb.append(name).append('=').append(encodedValue);

            // The '&' goes only between pairs, so the body never ends with a separator.
            if (i < size - 1) {
                sb.append('&');
            }
        }
        return sb.toString();
    }
}
