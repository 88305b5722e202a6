/*
 * Builds the parameter map for an Alipay SDK authorization request and joins such a map into a
 * query string. buildAuthParams fills fixed request values plus the caller's partner id, app id
 * and target id. buildQueryString sorts the keys and writes key=value pairs joined by '&' through
 * buildParam, without URL encoding.
 */
package com.mivaro.mobile.login.util;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Func: 支付宝授权
 */
public class AlipayAuthUtils {

    /**
     * 创建支付宝授权参数
     */
    public static Map<String, String> buildAuthParams(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "alipay.open.auth.sdk.code.get");

        params.put("app_id", appId);//appid
        params.put("pid", pid);
        params.put("apiname", "com.alipay.account.auth");
        params.put("app_name", "");//授权接入来源，应用名称
        params.put("", "openservice");
        params.put("product_id", "APP_FAST_LOGIN");
        params.put("scope", "");//授权接口所需的功能范围，多个按逗号分隔
        params.put("target_id", targetId);
        params.put("auth_type", "AUTHACCOUNT");
        // rsa2 true selects RSA2, false selects RSA.
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");

        return params;
    }

    /**
     * 组装签名（非urlencoded）
     */
    public static String buildQueryString(Map<String, String> params) {

        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting gives the same output for the same map no matter how the HashMap happens to
        // iterate its keys.
        Collections.sort(keys);

        StringBuilder authInfo = new StringBuilder();

        // Stops one short of the last key so '&' goes only between pairs; keys a, b, c give
        // a=..&b=..&c=... With an empty map the index below is -1 and List.get throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            authInfo.append(buildParam(key, params.get(key), false)).append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        authInfo.append(buildParam(tailKey, params.get(tailKey), false));

        return authInfo.toString();
    }

    private static String buildParam(String k, String v, boolean encoding) {
        StringBuilder sb = new StringBuilder();
        sb.append(k).append("=");

        // The caller in this class passes false, so values go in raw; with encoding on, a failed
        // encode is only logged and the key is written with nothing after '='.
        if (encoding) {
            try {
                sb.append(URLEncoder.encode(v, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                SuningLog.e("build zfb auth e " + e);
            }
        } else {
            sb.append(v);
        }


        return sb.toString();
    }

}
