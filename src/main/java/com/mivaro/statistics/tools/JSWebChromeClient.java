/*
 * Chrome client for the platform android.webkit WebView with the same logic as the UC variant. On
 * a title callback it injects the collection scripts while collection is enabled. Below API 17 it
 * decodes prompt() messages tagged snJsBridge and dispatches them by mothedName to the matching
 * SNJavaScriptBridge method. setBridge is final here, so subclasses cannot change how the bridge
 * is supplied. Prompts that are not bridge calls, or that fail to parse, reach the default
 * handler.
 */
package com.mivaro.statistics.tools;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.statistics.beans.WebViewEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWebChromeClient extends WebChromeClient {
    /**
     * Null until setBridge; while null, tagged prompts are left to the default handler and nothing
     * is recorded.
     */
    private SNJavaScriptBridge bridge;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        StatisticsLog.logDebugMessage("onReceivedTitle time: " + StatisticsUtils.getSystemTime());
        // Below API 17 addJavascriptInterface.js is loaded ahead of imageload.js; both are loaded
        // again on every title callback.
        if (StatisticsUtils.needCollectWebview()) {
            // 4.2以下通过注入脚本提供桥接
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.loadUrl(StatisticsUtils.getJsCode(view.getContext(), "addJavascriptInterface.js"));
            }
            view.loadUrl(StatisticsUtils.getJsCode(view.getContext(), "imageload.js"));
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // On API 17 and later the bridge is called directly through addJavascriptInterface, so the
        // prompt path is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        try {
            // Non-JSON prompt text throws JSONException, is logged and falls through; for example
            // {"tag":"snJsBridge","mothedName":"onSaveResult","webviewKey":"k"} ends in
            // bridge.onSaveResult("k").
            JSONObject obj = new JSONObject(message);
            if ("snJsBridge".equals(obj.getString("tag"))) {
                String mothedName = obj.getString("mothedName");

                if (bridge == null) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                // Every field a branch needs must be present; a missing key throws before the
                // bridge call, so partial data is never forwarded.
                if (WebViewEvent.onPushPageData.name().equals(mothedName)) {
                    String webviewKey = obj.getString("webviewKey");
                    String pageUrl = obj.getString("pageUrl");
                    String timingData = obj.getString("timingData");
                    bridge.onPushPageData(webviewKey, pageUrl, timingData);
                } else if (WebViewEvent.onPushResData.name().equals(mothedName)) {
                    String webviewKey = obj.getString("webviewKey");
                    String pageUrl = obj.getString("pageUrl");
                    String timingData = obj.getString("timingData");
                    bridge.onPushResData(webviewKey, pageUrl, timingData);
                } else if (WebViewEvent.onSaveResult.name().equals(mothedName)) {
                    String webviewKey = obj.getString("webviewKey");
                    bridge.onSaveResult(webviewKey);
                } else if (WebViewEvent.onCollectJsError.name().equals(mothedName)) {
                    String webviewKey = obj.getString("webviewKey");
                    String filename = obj.getString("filename");
                    String msg = obj.getString("msg");
                    String lineno = obj.getString("lineno");
                    String colno = obj.getString("colno");
                    String href = obj.getString("href");
                    String stacks = obj.getString("stacks");
                    bridge.onCollectJsError(webviewKey, filename, msg, lineno, colno, href, stacks);
                } else if (WebViewEvent.logDebug.name().equals(mothedName)) {
                    String debug = obj.getString("debug");
                    bridge.logDebug(debug);
                } else if (WebViewEvent.onPushAjaxData.name().equals(mothedName)) {
                    String webviewKey = obj.getString("webviewKey");
                    String pageUrl = obj.getString("pageUrl");
                    String timingData = obj.getString("timingData");
                    // getBoolean accepts true, false or their string forms; other values throw and
                    // the message is dropped.
                    boolean isSampling = obj.getBoolean("isSampling");
                    bridge.onPushAjaxData(webviewKey, pageUrl, timingData, isSampling);
                }
                // Unknown method names are confirmed too, so a parsed tagged prompt never reaches
                // the default handler once a bridge is set.
                result.confirm();
                return true;
            }
        } catch (JSONException e) {
            StatisticsLog.logErrorMessage("JSWebChromeClient onJsPrompt:JSONException, " + e.getMessage());
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("JSWebChromeClient onJsPrompt:Exception, " + e.getMessage());
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }


    /**
     * Receives the view client's bridge, which is null when init skipped collection.
     */
    public final void setBridge(SNJavaScriptBridge bridge) {
        this.bridge = bridge;
    }

}
