package com.mivaro.maa.utils;

import android.view.View;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The accelerator's watch on a (UC) WebView's page loads: a page URL that the proxy rules choose
 * starts the proxy check, as MaaWebViewUtils does for the platform WebView.
 */
public class MaaUrlMonitor {

    public static void monitorUrl(View webView, String url) {
        // A null view or URL is ignored.
        if (webView == null || url == null) {
            return;
        }
        try {
            // The switch is tested first, so with it off the URL is never parsed and a malformed
            // one cannot throw.
            if (MAAGlobal.webViewFaster && HttpOptimizer.shouldOptimizeHttp(new URL(url))) {
                HttpOptimizer.checkProxy();
            }
        } catch (MalformedURLException e) {
            // not a URL the accelerator can route
        }
    }
}
