/*
 * Rewrites outgoing URLs through the URL filter registered on the shared network caller, and tells
 * whether a URL points at a short-link host for the current build environment. Both methods are
 * static and keep no state. Each falls back quietly: the filter method returns its input on any
 * problem, and the short-link check returns false. isShortUrl reads the environment constant on
 * every call.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.net.URL;

public class UrlHttpsUtils {
    private static final String TAG = "UrlUtils";

    /**
     * 使用任务的UrlFilter过滤URL,过滤失败或无过滤器时返回原URL
     */
    public static String getSuningFilterUrl(String source) {
        SuningLog.i(TAG, "_fun#getSuningFilterUrl source:" + source);
        // Null or empty input is returned as is before any filter lookup, so null stays null.
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        try {
            // The filter may be absent, and then the original string is returned. A malformed URL
            // from the URL constructor, or an exception inside the filter, is caught and logged
            // below and also yields the original string.
            SuningHurlStack.UrlFilter urlFilter = SuningCaller.getInstance().getTaskUrlFilter();
            if (urlFilter != null) {
                URL sourceUrl = new URL(source);
                URL filterUrl = urlFilter.performFiltering(sourceUrl);
                // A null result from the filter means no rewrite, so control falls through to
                // returning the source.
                if (filterUrl != null) {
                    SuningLog.i(TAG, "_fun#getSuningFilterUrl filter:" + filterUrl.toString());
                    return filterUrl.toString();
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getSuningFilterUrl:" + e);
        }

        return source;
    }

    /**
     * 按当前环境判断是否为短链
     */
    public static boolean isShortUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Matching is a plain substring test on fragments that start with '//', so the scheme is
        // ignored and the fragment may appear anywhere in the string. The two external short-link
        // hosts are accepted in all three environments; only the in-house hosts differ.
        if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("sit")) {
            if (url.contains("//tsit.mall-test.example/")
                    || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/")
                    || url.contains("//msit.mall-test.example/dl/")
                    || url.contains("//msit.mall-test.example/t/")
                    || url.contains("//masit.mall-test.example/")
                    || url.contains("//codesit.mall-test-cn.example/")
                    || url.contains("//codesit.mall-test.example/")) {
                return true;
            }
            return false;
        } else if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("pre")) {
            if (url.contains("//tpre.mall-test.example/")
                    || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/")
                    || url.contains("//mpre.mall-test.example/dl/")
                    || url.contains("//mpre.mall-test.example/t/")
                    || url.contains("//mapre.mall-test.example/")
                    || url.contains("//codepre.mall-test-cn.example/")
                    || url.contains("//codepre.mall-test.example/")) {
                return true;
            }
            return false;
        } else if (SuningUrl.ENVIRONMENT.equalsIgnoreCase("prd")) {
            if (url.contains("//t.mall-cn.example/")
                    || url.contains("//t.cn/")
                    || url.contains("//dwz.cn/")
                    || url.contains("//m.mall.example/dl/")
                    || url.contains("//m.mall.example/t/")
                    || url.contains("//ma.mall.example/")
                    || url.contains("//code.mall.example/")
                    || url.contains("//code.mall-cn.example/")) {
                return true;
            }
            return false;
        }
        // Any environment other than sit, pre or prd, compared case-insensitively, never counts as
        // a short link.
        return false;
    }
}
