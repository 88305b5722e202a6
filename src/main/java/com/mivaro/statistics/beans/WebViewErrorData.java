/*
 * Describes one WebView loading error, filled through setters. It has two renderings: toJson
 * builds a JSONObject, and toString gives a readable name='value' dump. It also implements the
 * CheckEntry getters, reporting pageUrl as the request URL and falling back from errorCode to
 * statusCode for the exception code. It stores the ping, DNS and traceroute results that toJson
 * encodes. Most string fields default to "", but createTime, webViewId, webViewKey, pageUrl and
 * errorType start null.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容描述:WebView加载错误数据类
 *
 */
public final class WebViewErrorData implements CheckEntry {
    private String createTime;// 错误问题的发生时间
    private String webViewId;// 对应的webView的关键值
    private String webViewKey;// 页面的webView关联key值
    /**
     * 页面的关联pageUrl
     */
    private String pageUrl;
    /**
     * pageName and the fields below it start as "", so toJson writes an empty string for them when
     * unset instead of leaving the key out.
     */
    private String pageName = "";
    private String errorName = "";// 错误问题的名字
    private String errorCode = "";// 错误问题的相关错误码或者异常信息
    private String errorDetail = "";// 错误问题的详细信息
    private String resourceUrl = "";// 出错资源的Url
    private String resourceType = "";// 资源类型
    private String errorType;
    private String method = "";
    private String reqHeaders = "";
    private String respHeaders = "";
    private String statusCode = "";
    private String mimeType = "";
    private String contentLength = "";
    private String pingValue = "";
    private String dnsValue = "";
    private String tracerouteValue = "";

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public final void setWebViewKey(String webViewKey) {
        this.webViewKey = webViewKey;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public final void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public final void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public final void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public final void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setReqHeaders(String reqHeaders) {
        this.reqHeaders = reqHeaders;
    }

    public final void setRespHeaders(String respHeaders) {
        this.respHeaders = respHeaders;
    }

    public final void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setContentLength(String contentLength) {
        this.contentLength = contentLength;
    }

    @Override
    public final String getRequestHostUrl() {
        // The page URL is returned as the request host URL; resourceUrl is not used here.
        return pageUrl;
    }

    @Override
    public final String getExceptionCode() {
        // An empty or null errorCode falls back to statusCode. For example, errorCode "" with
        // statusCode "404" gives "404", while errorCode "-2" is returned as is.
        if (TextUtils.isEmpty(errorCode)) {
            return statusCode;
        } else {
            return errorCode;
        }
    }

    @Override
    public final String getTracerouteValue() {
        return tracerouteValue;
    }

    @Override
    public final void setTracerouteValue(String tracerouteValue) {
        this.tracerouteValue = tracerouteValue;
    }

    @Override
    public final String getDnsValue() {
        return dnsValue;
    }

    @Override
    public final void setDnsValue(String dnsValue) {
        this.dnsValue = dnsValue;
    }

    @Override
    public final String getPingValue() {
        return pingValue;
    }

    @Override
    public final void setPingValue(String pingValue) {
        this.pingValue = pingValue;
    }

    @Override
    public final boolean ignoreInterval() {
        return false;
    }

    /**
     * 将WebViewErrorData数据类对象转化成JSONObject对象
     *
     * @return JSONObject实例
     */
    public final JSONObject toJson() {
        // The object is created before the try, so on a JSONException the keys already put are
        // kept and the partly filled object is still returned, never null.
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put drops the key when the value is null. Fields such as createTime or
            // errorType that were never set are therefore absent from the output rather than null.
            jsonObject.put("logTime", createTime);
            jsonObject.put("webviewId", webViewId);
            jsonObject.put("webviewKey", webViewKey);
            jsonObject.put("pageName", pageName);
            jsonObject.put("pageUrl", pageUrl);
            jsonObject.put("errorName", errorName);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorDetail", errorDetail);
            jsonObject.put("resourceUrl", resourceUrl);
            jsonObject.put("resourceType", resourceType);
            jsonObject.put("errorType", errorType);
            // Some keys differ from the field names: method goes under "methods", mimeType under
            // "mimetype", and webViewId and webViewKey under lowercase "webview" keys.
            jsonObject.put("methods", method);
            jsonObject.put("reqHeaders", reqHeaders);
            jsonObject.put("respHeaders", respHeaders);
            jsonObject.put("statusCode", statusCode);
            jsonObject.put("mimetype", mimeType);
            jsonObject.put("contentLength", contentLength);
            // Ping, DNS and traceroute results are encoded with base64Encode only here; their
            // getters and toString use the raw text.
            jsonObject.put("pingValue", StatisticsUtils.base64Encode(pingValue));
            jsonObject.put("dnsValue", StatisticsUtils.base64Encode(dnsValue));
            jsonObject.put("tracerouteValue", StatisticsUtils.base64Encode(tracerouteValue));

        } catch (JSONException e) {
            StatisticsLog.logErrorMessage("WebViewErrorData get JsonData happen exception: " + e);
        }
        return jsonObject;
    }

    @Override
    public final String toString() {
        // Every field appears as name='value', a null one as 'null', and the header fields are
        // labelled rqsHeaders and rpsHeaders.
        return "WebViewErrorData{" + "createTime='" + createTime + '\'' + ", webViewId='" + webViewId + '\''
                + ", webViewKey='" + webViewKey + '\'' + ", pageUrl='" + pageUrl + '\'' + ", pageName='" + pageName
                + '\'' + ", errorName='" + errorName + '\'' + ", errorCode='" + errorCode + '\'' + ", errorDetail='"
                + errorDetail + '\'' + ", resourceUrl='" + resourceUrl + '\'' + ", errorType='" + errorType + '\''
                + ", resourceType='" + resourceType + '\'' + ", method='" + method + '\'' + ", rqsHeaders='" + reqHeaders
                + '\'' + ", rpsHeaders='" + respHeaders + '\'' + ", statusCode='" + statusCode + '\'' + ", mimeType='"
                + mimeType + '\'' + ", contentLength='" + contentLength + '\'' + ", pingValue='" + pingValue + '\''
                + ", dnsValue='" + dnsValue + '\'' + ", tracerouteValue='" + tracerouteValue + '\'' + '}';
    }
}
