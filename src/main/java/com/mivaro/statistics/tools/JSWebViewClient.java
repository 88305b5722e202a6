/*
 * Hooks a WebView's page lifecycle to inject monitoring scripts and to report load errors. init
 * should run first with the view and an id. It stores the id that every error record carries,
 * enables JavaScript and DOM storage, and registers an SNJavaScriptBridge. When a network page
 * reaches full progress, onPageFinished injects configuration variables and scripts once per load,
 * guarded by pageLoadFinished, which onPageStarted clears. When error sampling is on, both error
 * callbacks build WebViewErrorData records and pass them to SNInstrumentation unless needCheck
 * returns true.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.statistics.beans.WebViewErrorData;
import com.mivaro.statistics.setting.Setting;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JSWebViewClient extends WebViewClient {
    /**
     * Set after the scripts are injected and cleared in onPageStarted, so repeated onPageFinished
     * calls for one load inject at most once.
     */
    private boolean pageLoadFinished;

    /**
     * Assigned in init before the collection check, so error records carry it even when collection
     * is off.
     */
    private String webViewId;

    /**
     * Stays null if init was never called, if collection is off, or if setup threw before the
     * bridge was created.
     */
    private SNJavaScriptBridge bridge;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        long currentTimeMillis = StatisticsUtils.getSystemTime();
        // Cleared so the next onPageFinished can inject again for this new load.
        pageLoadFinished = false;
        StatisticsLog.logDebugMessage("onPageStarted... [" + currentTimeMillis + "] url :" + url);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        StatisticsLog.logDebugMessage("onPageFinished... time: " + StatisticsUtils.getSystemTime() + ", getProgress: " + view.getProgress() + ", url: " + url);

        if (StatisticsUtils.needCollectWebview() && view.getProgress() == 100 && !pageLoadFinished && URLUtil.isNetworkUrl(url)) {

            Setting settings =  StatisticsService.getInstance().getSettings();
            if(settings!=null){
                // Defines two global JavaScript variables from the settings before the main script
                // runs; with null settings this call is skipped and they are left undefined.
                view.loadUrl("javascript: var _sn_webviewLatency="+settings.getWebviewLatency()+",_sn_perfpercent="+ settings.getWebviewRatio()+";");
            }
            // 4.2以下通过注入脚本提供桥接
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17 init does not register snJsBridge, so this script supplies the
                // bridge and is loaded ahead of sn_webview.js.
                view.loadUrl(StatisticsUtils.getJsCode(view.getContext(), "addJavascriptInterface.js"));
            }
            view.loadUrl(StatisticsUtils.getJsCode(view.getContext(), "sn_webview.js"));
            // Marked only after all the loadUrl calls have been issued.
            pageLoadFinished = true;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        StatisticsLog.logDebugMessage("onReceivedError...errorCode: " + errorCode + "\n description: " + description + "\n failingUrl: " + failingUrl);
        if(StatisticsService.getInstance().getSettings().isWebviewErrorSamp()) {
            WebViewErrorData errorInfo = null;
            try {
                errorInfo = new WebViewErrorData();
                errorInfo.setWebViewKey(StatisticsUtils.getDeviceId());
                errorInfo.setWebViewId(this.webViewId);
                errorInfo.setCreateTime(StatisticsUtils.getCurrentTimeString());
                // The code is stored in mapped form, while the raw code stays readable in the
                // detail text.
                errorInfo.setErrorCode(String.valueOf(StatisticsUtils.mapErrorCode(errorCode)));
                errorInfo.setErrorName(description);
                errorInfo.setErrorDetail("错误码:" + errorCode + ", 错误名称:" + description);
                errorInfo.setPageName(view.getContext().getClass().getCanonicalName());
                errorInfo.setPageUrl(failingUrl);

                // Records for which needCheck returns true are dropped rather than synced.
                if (!StatisticsUtils.needCheck(errorInfo)) {
                    SNInstrumentation.SyncWebViewErrorList(errorInfo);
                }
            } catch (Exception e) {
                // Any failure while building or syncing is logged and swallowed, so super still
                // runs below.
                StatisticsLog.logErrorMessage("JSWebViewClient onReceiveError happen Exception: " + e);
            }
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Targets API 23 because this callback and the WebResourceRequest accessors used here exist
     * only from that level.
     */
    @TargetApi(23)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (StatisticsService.getInstance().getSettings().isWebviewErrorSamp()){
            try {
                String url = request.getUrl().toString();
                String originalUrl = view.getOriginalUrl();

                String filter = "";
                String type = "";
                // A request whose URL equals the view's original URL counts as the page itself.
                // Anything else is a resource, e.g. a failing .css fetch gets type "resource" and
                // a filter derived from its extension.
                if (originalUrl.equals(url)){
                    type = "page";
                } else {
                    type = "resource";
                    String extension = StatisticsUtils.getFileType(url);
                    filter = StatisticsUtils.getExtensionFilter(extension);
                }
                WebViewErrorData errorInfo = new WebViewErrorData();
                errorInfo.setWebViewKey(StatisticsUtils.getDeviceId());
                errorInfo.setWebViewId(this.webViewId);
                errorInfo.setCreateTime(StatisticsUtils.getCurrentTimeString());
                errorInfo.setPageUrl(view.getOriginalUrl());
                errorInfo.setPageName(view.getContext().getClass().getCanonicalName());
                errorInfo.setMethod(request.getMethod());
                errorInfo.setReqHeaders(new JSONObject(request.getRequestHeaders()).toString());
                errorInfo.setRespHeaders(new JSONObject(errorResponse.getResponseHeaders()).toString());
                errorInfo.setStatusCode(String.valueOf(errorResponse.getStatusCode()));
                errorInfo.setErrorName(errorResponse.getReasonPhrase());
                errorInfo.setMimeType(errorResponse.getMimeType());
                errorInfo.setErrorType(type);
                errorInfo.setResourceType(filter);
                // The resource URL is recorded only when a filter was found, so page errors and
                // unmatched extensions leave it empty.
                errorInfo.setResourceUrl(TextUtils.isEmpty(filter) ? "" : url);

                int body_length = 0;
                try {
                    InputStream data = errorResponse.getData();
                    if (data != null){
                        // available() counts the bytes readable without blocking and is used as
                        // the content length; it stays 0 when there is no body or the read throws.
                        body_length = data.available();
                    }
                } catch (IOException e) {
                    StatisticsLog.logErrorMessage("JSWebViewClient get http content length happen exception: " + e);
                }
                errorInfo.setContentLength(String.valueOf(body_length));
                if (!StatisticsUtils.needCheck(errorInfo)) {
                    SNInstrumentation.SyncWebViewErrorList(errorInfo);
                }
            } catch (Exception e) {
                StatisticsLog.logErrorMessage("JSWebViewClient onReceiveHttpError happen Exception: " + e);
            }
        }
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected final void init(WebView view, String webViewId) {
        this.webViewId = webViewId;
        if (!StatisticsUtils.needCollectWebview()) {
            StatisticsLog.logDebugMessage("No need collect webview, so not execute init");
            return;
        }
        try {
            WebSettings webSetting = view.getSettings();
            // 支持javascript
            webSetting.setJavaScriptEnabled(true);
            // 设置是否支持DOM storage
            webSetting.setDomStorageEnabled(true);
            bridge = new SNJavaScriptBridge(this.webViewId);
            // The bridge object is created on every version but exposed as snJsBridge only from
            // API 17; older versions get it from the injected addJavascriptInterface.js.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.addJavascriptInterface(bridge, "snJsBridge");
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Runs only on API 11 and up, where removeJavascriptInterface exists.
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            // Setup stops at the first exception, so bridge may remain null.
            StatisticsLog.logErrorMessage("JSWebViewClient init failure, " + e.getMessage());
        }
    }

    /**
     * True once the scripts have been injected for the current load, until the next onPageStarted.
     */
    public final boolean isPageLoadFinished() {
        return pageLoadFinished;
    }

    /**
     * Null until init has created the bridge.
     */
    public final SNJavaScriptBridge getBridge() {
        return bridge;
    }
}
