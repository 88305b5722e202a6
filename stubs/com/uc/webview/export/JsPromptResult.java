package com.uc.webview.export;

/** Stand-in for the UC WebView SDK's prompt result (see WebView): answers the page's prompt. */
public class JsPromptResult {

    private final android.webkit.JsPromptResult result;

    JsPromptResult(android.webkit.JsPromptResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void confirm(String value) {
        result.confirm(value);
    }

    public void cancel() {
        result.cancel();
    }
}
