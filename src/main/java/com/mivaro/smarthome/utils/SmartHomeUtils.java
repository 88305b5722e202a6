package com.mivaro.smarthome.utils;

import android.webkit.WebView;

/**
 * 智能家居页面工具
 */
public class SmartHomeUtils {

    public static boolean isFastClick() {
        return CommonUtils.isFastDoubleClick();
    }

    /**
     * 刷新页面数据
     */
    public static void reloadWebView(WebView webView) {
        // A null WebView is ignored. reload loads the current URL again.
        if (webView != null) {
            webView.reload();
        }
    }
}
