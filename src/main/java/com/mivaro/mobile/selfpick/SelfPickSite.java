/*
 * Holds one pickup site read from an element of the site query's data array.
 */
package com.mivaro.mobile.selfpick;

import org.json.JSONObject;

public class SelfPickSite {

    private String coordX;
    private String coordY;
    /**
     * 自提点编码
     */
    public String pickupSiteCode;
    /**
     * 地址ID
     */
    public String jurisdictionCode;

    /**
     * 地址
     */
    public String address;
    /**
     * 门店名称
     */
    public String name;
    /**
     * 电话
     */
    public String phone;
    /**
     * 门店编码
     */
    public String storeCode;

    /**
     * optString returns an empty string for a missing key instead of throwing, so absent fields
     * become empty strings.
     */
    public SelfPickSite(JSONObject jsonObject) {
        jurisdictionCode = jsonObject.optString("jurstCode");
        pickupSiteCode = jsonObject.optString("pickupSiteCode");
        address = jsonObject.optString("siteAddress");
        name = jsonObject.optString("siteName");
        coordX = jsonObject.optString("siteX");
        coordY = jsonObject.optString("siteY");
        storeCode = jsonObject.optString("storeCode");
    }
}
