package com.uc.webview.export;

/** Stand-in for the UC WebView SDK's chrome client (see WebView): the platform client's defaults. */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }
}
