package com.mivaro.newstatistics.h5parse;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.newstatistics.StatisticsTools;

/**
 * H5 页面经 prompt 把统计数据交给 SDK：message 为类型，defaultValue 为参数
 */
public class JSBridgeWebChromeClient extends WebChromeClient {

    /**
     * 是否采集 H5 页面访问
     */
    public static boolean a = false;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (StatisticsTools.onSDkJSPromt(message, defaultValue)) {
            // Confirming answers the page's prompt without a dialog. Returning true tells the
            // WebView it was handled.
            result.confirm();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
