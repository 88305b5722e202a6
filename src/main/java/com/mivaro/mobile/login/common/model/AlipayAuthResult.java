package com.mivaro.mobile.login.common.model;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of the Alipay auth call: resultStatus, memo and the "&amp;"-joined result with
 * result_code and auth_code.
 */
public class AlipayAuthResult {

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null, and so does an empty result.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // A limit of 2 keeps any further "=" in the value, e.g. "auth_code=ab=c" gives "ab=c".
            // Pairs with no "=" are skipped.
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            String value = removeBrackets ? removeBrackets(kv[1]) : kv[1];
            // If a key repeats, its last occurrence wins. Keys other than these two are ignored.
            if ("result_code".equals(kv[0])) {
                resultCode = value;
            } else if ("auth_code".equals(kv[0])) {
                authCode = value;
            }
        }
    }

    /**
     * Removes at most one quote from each end: "\"abc\"" gives abc. A lone "\"" becomes an empty
     * string.
     */
    private static String removeBrackets(String value) {
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }


    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
