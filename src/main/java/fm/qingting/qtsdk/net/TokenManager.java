/*
 * Keeps the process-wide access token, user info and third-party token in volatile static fields.
 * The access token is persisted through SharedPrefs, and a fresh one is fetched through ApiConfig
 * when it is missing or expired.
 */
package fm.qingting.qtsdk.net;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSdk;
import fm.qingting.qtsdk.device.SharedPrefs;
import fm.qingting.qtsdk.entity.AccessToken;
import fm.qingting.qtsdk.entity.UserInfo2;

public class TokenManager {

    public static volatile UserInfo2 userInfo;

    private static volatile AccessToken token;

    private static volatile String thirdToken;


    public static String getThirdToken() {
        // Loads lazily from SharedPrefs with an empty-string default and caches the result in
        // memory.
        if (thirdToken == null) {
            thirdToken = (String) SharedPrefs.get(QTSdk.getContext(), "KEY_THIRD_TOKEN", "");
        }
        return thirdToken;
    }

    /**
     * clear old token if newToken is null
     *
     * @param newToken new access token
     */
    public static void setToken(AccessToken newToken) {
        if (newToken != null) {
            // A relative lifetime in seconds becomes an absolute deadline, e.g. expires_in 7200
            // gives expireAt = now + 7,200,000 ms; expiresIn is then zeroed so the same token is
            // not stamped twice, and only then is the token persisted.
            if (newToken.getExpiresIn() != null && newToken.getExpiresIn() != 0) {
                newToken.setExpireAt(System.currentTimeMillis() + newToken.getExpiresIn() * 1000);
                newToken.setExpiresIn(0);
                SharedPrefs.put(QTSdk.getContext(), "key_qingting_token", newToken.toJson2());
            }
            token = newToken;
        } else {
            token = newToken;
            SharedPrefs.put(QTSdk.getContext(), "key_qingting_token", "");
        }

    }

    public static String getUserId() {
        if (token != null) {
            return token.getUserId();
        }
        return "";
    }

    public static AccessToken getToken() {
        return token;
    }

    public static String getAccessToken() throws QTException {
        if (token == null || token.isExpired()) {
            return ApiConfig.fetchAccessToken();
        } else {
            return token.getAccessToken();
        }
    }
}
