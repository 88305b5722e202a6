/*
 * Splits a route string at "?" and turns its "key=value" pairs into a Bundle of URL-decoded
 * strings. It returns null when there is no query part.
 */
package com.mivaro.aiheadset.biushop.weex.route;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.URLDecoder;

/**
 * 功能描述：解析传入的路由参数
 */
public class UrlParser {
    /**
     * 解析url中参数，默认url中的参数值utf-8编码
     *
     * @param url 跳转的路由字符串
     */
    public static Bundle parseUrlParams(String url) {
        // Only the text between the first and second "?" is parsed. "a?x=1" gives the query "x=1",
        // while "a" or "a?" gives null because split drops trailing empty strings.
        String query[] = url.split("\\?");
        if (query.length > 1) {
            return parseQueryString(query[1]);
        }
        return null;
    }

    /**
     * 解析url中的参数字符串
     *
     * @param queryStr url中识别的字符串
     */
    private static Bundle parseQueryString(String queryStr) {
        if (TextUtils.isEmpty(queryStr)) {
            return null;
        }
        Bundle bundle = new Bundle();
        String[] items = queryStr.split("&");

        String value = null;

        for (String item : items) {

            // Pairs without exactly one "=" are skipped, such as "flag", "k=" or "k=a=b". Empty
            // decoded values are not stored, and a repeated key keeps its last value.
            String[] values = item.split("=");

            if (values.length == 2) {
                try {
                    value = URLDecoder.decode(values[1]);
                } catch (Exception ex) {
                    SuningLog.e("UrlUtil", ex);
                }
                if (!TextUtils.isEmpty(value)) {
                    bundle.putString(values[0], value);
                }

            }
        }
        return bundle;
    }
}
