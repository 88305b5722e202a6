package com.mivaro.maa.utils;

import android.webkit.WebView;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;

import java.net.MalformedURLException;
import java.net.URL;

/** Routes a WebView page load through the accelerator's proxy when the page's URL is chosen for it. */
public class MaaWebViewUtils {

    public static void onLoadUrl(WebView view, String url) {
        // A null view or URL is ignored.
        if (view == null || url == null) {
            return;
        }
        try {
            // As in MaaUrlMonitor, the switch is tested first, so with it off the URL is never
            // parsed. The proxy check also needs a proxy host.
            if (MAAGlobal.webViewFaster && HttpOptimizer.shouldOptimizeHttp(new URL(url))
                    && MAAGlobal.getProxyHost() != null) {
                HttpOptimizer.checkProxy();
            }
        } catch (MalformedURLException e) {
            // not a URL the accelerator can route
        }
    }
}
