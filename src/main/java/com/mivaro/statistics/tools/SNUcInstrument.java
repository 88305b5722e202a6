/*
 * Static entry points that app code calls around UC WebView use. The loadUrl wrappers report each
 * URL to MaaUrlMonitor when both global monitoring flags are on, then load it. setWebViewListener
 * attaches the collecting clients, and quitWebView runs the page's exit hook and unregisters the
 * view. mWebViewClientList links each view to its view client so quitWebView can tell whether the
 * collection script was injected.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.utils.MaaUrlMonitor;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.WeakHashMap;

public class SNUcInstrument {
    /**
     * Weak keys let a view be collected even while it is still registered here.
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSUCWebViewClient>();

	public static void loadUrl(WebView webView, String url) {

		instrumentLoad(webView, url);
		webView.loadUrl(url);
		
	}

	public static void loadUrl(WebView webView, String url, Map<String, String> addHeader) {

		instrumentLoad(webView, url);
		webView.loadUrl(url, addHeader);
	}

	private static void instrumentLoad(WebView webView, String url){
		if( !MAAGlobal.monitorEnabled ) return;
		if( !MAAGlobal.webViewMonitorEnabled ) return;
		MaaUrlMonitor.monitorUrl(webView, url);
	}

    /**
     * A null view is returned unchanged, a blank identifier is replaced by getWebViewId, and null
     * clients by new ones; init runs before attaching so its bridge exists when passed to the
     * chrome client.
     */
    public static WebView setWebViewListener(WebView webView, String identifier, JSUCWebViewClient webViewClient, JSUCWebChromeClient webChromeClient) {
        if (webView == null) return webView;

        if (TextUtils.isEmpty(identifier)) {
            identifier = StatisticsUtils.getWebViewId(webView);
        }

        if (webViewClient == null) {
            webViewClient = new JSUCWebViewClient();
        }

        if (webChromeClient == null) {
            webChromeClient = new JSUCWebChromeClient();
        }

        webViewClient.init(webView, identifier);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webChromeClient.setBridge(webViewClient.getBridge());

        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, webViewClient);
        }

        return webView;
    }

    /**
     * Does nothing for a view never registered; the exit script runs only if the collection script
     * was injected for the current page, and it checks that quitWebView exists before calling it.
     */
    public static void quitWebView(WebView webView) {
        JSUCWebViewClient webViewClient = mWebViewClientList.get(webView);
        if (webViewClient != null) {
            if (StatisticsUtils.needCollectWebview() && webViewClient.isPageLoadFinished()) {
                // 页面销毁时，执行页面退出回调
                webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            }

            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(webView);
            }
        }
    }
}
