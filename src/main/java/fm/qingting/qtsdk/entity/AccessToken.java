/*
 * Holds an access token, refresh token and user id read from server JSON, plus an absolute expiry
 * time in milliseconds that decides whether the token is still usable.
 */
package fm.qingting.qtsdk.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AccessToken extends BaseEntity {
    /**
     * Returns null for a null or empty string instead of passing it to Gson.
     */
    public static AccessToken parse(String json) {
        if (TextUtils.isEmpty(json))
            return null;
        else
            return new Gson().fromJson(json, AccessToken.class);
    }

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Has no SerializedName, so Gson reads and writes it under its field name; the server does not
     * send it, and TokenManager.setToken fills it from expiresIn.
     */
    private Long expireAt;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private Integer expiresIn;

    @SerializedName("user_id")
    private String userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setExpiresIn(Integer expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setExpireAt(Long expireAt) {
        this.expireAt = expireAt;
    }

    public Integer getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        // A token with no expiry stamp counts as expired.
        if (expireAt == null)
            return true;
        else {
            return System.currentTimeMillis() > expireAt;
        }
    }

    public String toJson2() {
        return new Gson().toJson(this);
    }
}
