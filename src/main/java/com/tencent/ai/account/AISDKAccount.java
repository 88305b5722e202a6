package com.tencent.ai.account;

import org.json.JSONObject;

/**
 * The user account bound to the speech cloud.
 */
public class AISDKAccount {
    private int accountType;
    /**
     * The strings start empty rather than null. A setter can still store null.
     */
    private String appId = "";
    private String openId = "";
    private String refreshToken = "";
    private String accessToken = "";
    private String qbId = "";
    private long expireTime;
    /**
     * Only its setter changes isNeedRefresh; parseJson never reads or writes it.
     */
    private boolean isNeedRefresh;

    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getRefreshToken() { return refreshToken; }
    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getQbId() { return qbId; }
    public void setQbId(String qbId) { this.qbId = qbId; }
    public long getExpireTime() { return expireTime; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public boolean getIsNeedRefresh() { return isNeedRefresh; }
    public void setIsNeedRefresh(boolean isNeedRefresh) { this.isNeedRefresh = isNeedRefresh; }

    /**
     * Reads the account JSON the engine returns; unknown or missing keys keep their values.
     */
    public void parseJson(String json) {
        // Only the JSONObject constructor can throw here, so bad or null input leaves every field
        // unchanged rather than half-updated.
        try {
            JSONObject o = new JSONObject(json);
            accountType = o.optInt("type", accountType);
            appId = o.optString("appid", appId);
            openId = o.optString("openid", openId);
            refreshToken = o.optString("refreshToken", refreshToken);
            accessToken = o.optString("accessToken", accessToken);
            qbId = o.optString("qbid", qbId);
            expireTime = o.optLong("expireTime", expireTime);
        } catch (Exception e) {
            // not an account
        }
    }
}
