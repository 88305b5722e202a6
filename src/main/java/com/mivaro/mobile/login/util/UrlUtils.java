/*
 * Turns a URL's query string into a Bundle of decoded string values keyed by parameter name.
 */
package com.mivaro.mobile.login.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URLDecoder;

public class UrlUtils {

    public static Bundle parseUrlQuery(String url) {
        // Only the text between the first and second '?' is parsed; with no '?' the result is
        // null.
        String[] parts = url.split("\\?");

        if (parts.length > 1) {
            return parseQueryParams(parts[1]);
        }

        return null;
    }

    public static Bundle parseQueryParams(String query) {

        if (TextUtils.isEmpty(query)) {
            return null;
        }

        Bundle params = new Bundle();

        String[] pairs = query.split("&");

        String v = null;
        for (String p : pairs) {
            String[] kv = p.split("=");

            // Pairs without exactly one '=' are skipped, so a value containing '=' or an empty
            // value such as a= is dropped.
            if (kv.length == 2) {
                try {
                    v = URLDecoder.decode(kv[1]);
                } catch (Exception e) {
                    SuningLog.e("UrlUtil", e);
                }

                // Empty decoded values are not stored, and a repeated key keeps the last value
                // put.
                if (!TextUtils.isEmpty(v)) {
                    params.putString(kv[0], v);
                }
            }
        }

        return params;
    }
}
