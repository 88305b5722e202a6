/*
 * Rewrites an http URL to https by replacing only the scheme and returns every other input
 * unchanged.
 */
package com.mivaro.mobile.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL的http转为https
 */
public class HttpsUrlUtils {

    public static String toHttps(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        try {
            URL uri = new URL(url);
            String protocol = uri.getProtocol();

            if ("https".equals(protocol)) {
                return url;
            } else if ("http".equals(protocol)) {
                StringBuilder sb = new StringBuilder("https");
                sb.append(url.substring(protocol.length()));
                return sb.toString();
            }
        } catch (MalformedURLException e) {
            SuningLog.e("SuningTextUtil:toHttps", e);
            return url;
        }

        return url;
    }
}
