package com.uc.webview.export;

import android.graphics.Bitmap;

/** Stand-in for the UC WebView SDK's page-event client (see WebView): the platform client's defaults. */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
