/*
 * Builds a request body in four steps: it signs the nonce with RsaUtils.sign, wraps nonce,
 * signature and callback URL in JSON, encrypts that JSON with RsaUtils.encrypt, and Base64-encodes
 * the result. Every failure yields null rather than an exception.
 */
package com.mivaro.player.crypto;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

public class RequestSigner {
    // RSA 公钥
    private static final String RSA_PUB_KEY = "";
    // RSA 私钥
    private static final String RSA_PRI_KEY = "";

    // 请求体格式：{"nonce":"随机字符串","sign":"签名", "callbackUrl": "链接地址"}，RSA 加密后 Base64 编码
    public static String buildSignedBody(String nonce, String callbackUrl) {
        // A null or empty nonce or callback URL returns null before any key work is done.
        if (TextUtils.isEmpty(nonce) || TextUtils.isEmpty(callbackUrl)) {
            return null;
        }
        try {
            String sign = RsaUtils.sign(nonce.getBytes(), RSA_PRI_KEY);
            JSONObject json = new JSONObject();
            json.put("nonce", nonce);
            json.put("sign", sign);
            json.put("callbackUrl", callbackUrl);
            byte[] result = RsaUtils.encrypt(json.toString().getBytes(), RSA_PUB_KEY);
            if (result == null) {
                return null;
            }
            return Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
