package com.mivaro.mobile.ucwv;

import com.uc.webview.export.WebView;

/**
 * Stand-in for the app's UC web view module (not in the first commit): the page-load callbacks of
 * BusyWebView; a true return means the listener handled the event.
 */
public interface OnPageLoadListener {

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean onAfterPageLoad(WebView webView, String url);

    boolean onBeforePageLoad(WebView webView, String url);

    boolean handleRedirect(WebView webView, String url);
}
