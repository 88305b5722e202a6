/*
 * Adds or upgrades the scheme of image URLs according to EnvConfig's scheme flag.
 */
package com.mivaro.aiheadset.biushop.helper;

import android.text.TextUtils;

import com.mivaro.mobile.login.commonlib.EnvConfig;

public class UrlUtils {

    private static final String TAG = "b";

    public static String normalizeUrl(String aUrl) {
        if (TextUtils.isEmpty(aUrl)) {
            return aUrl;
        }
        String isSDKHttps = EnvConfig.getInstance().schemeFlag;
        if (aUrl.startsWith("https://")) {
            return aUrl;
        } else if (aUrl.startsWith("//")) {
            aUrl = "1".equals(isSDKHttps) ? "https:" + aUrl : "http:" + aUrl;
        } else if ("1".equals(isSDKHttps) && aUrl.startsWith("http://")) {
            aUrl = aUrl.replaceFirst("http://", "https://");
        }
        return aUrl;
    }
}
