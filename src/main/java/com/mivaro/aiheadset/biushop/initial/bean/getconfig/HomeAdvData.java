/*
 * Plain holder for the string settings returned by the get-config query: two HTTPS flags, several
 * URL fields, a local H5 resource value and a weex availability value. InitialRemoteDateSource
 * takes it from the parsed HomeAdvQueryRes and passes it to onSuccess.
 */
package com.mivaro.aiheadset.biushop.initial.bean.getconfig;

import android.support.annotation.Keep;

@Keep
public class HomeAdvData {
    /**
     * Field names are kept exactly as they are because Gson fills this class by matching JSON keys
     * to field names; renaming a field, or letting shrinking rename it, leaves that value null.
     */
    private String HTTPS_INNER_FLAG;
    private String HTTPS_OUTTER_FLAG;
    private String HOMEPAGE_SMART_MALL_URL;
    private String LOCAL_H5_RESOURCE;
    private String SCENE_RECOMMEND_URL;

    private String weex_mall_url;
    private String weex_qz_url;
    /**
     * Stored as text like every other field here, so the availability value arrives as a string
     * and must be compared as one.
     */
    private String weex_available;

    public String getHTTPS_INNER_FLAG() {
        return HTTPS_INNER_FLAG;
    }

    public void setHTTPS_INNER_FLAG(String HTTPS_INNER_FLAG) {
        this.HTTPS_INNER_FLAG = HTTPS_INNER_FLAG;
    }

    public String getHTTPS_OUTTER_FLAG() {
        return HTTPS_OUTTER_FLAG;
    }

    public void setHTTPS_OUTTER_FLAG(String HTTPS_OUTTER_FLAG) {
        this.HTTPS_OUTTER_FLAG = HTTPS_OUTTER_FLAG;
    }

    public String getHOMEPAGE_SMART_MALL_URL() {
        return HOMEPAGE_SMART_MALL_URL;
    }

    public void setHOMEPAGE_SMART_MALL_URL(String HOMEPAGE_SMART_MALL_URL) {
        this.HOMEPAGE_SMART_MALL_URL = HOMEPAGE_SMART_MALL_URL;
    }

    public String getLOCAL_H5_RESOURCE() {
        return LOCAL_H5_RESOURCE;
    }

    public void setLOCAL_H5_RESOURCE(String LOCAL_H5_RESOURCE) {
        this.LOCAL_H5_RESOURCE = LOCAL_H5_RESOURCE;
    }

    public String getSCENE_RECOMMEND_URL() {
        return SCENE_RECOMMEND_URL;
    }

    public void setSCENE_RECOMMEND_URL(String SCENE_RECOMMEND_URL) {
        this.SCENE_RECOMMEND_URL = SCENE_RECOMMEND_URL;
    }

    public String getWeex_mall_url() {
        return weex_mall_url;
    }

    public void setWeex_mall_url(String weex_mall_url) {
        this.weex_mall_url = weex_mall_url;
    }

    public String getWeex_qz_url() {
        return weex_qz_url;
    }

    public void setWeex_qz_url(String weex_qz_url) {
        this.weex_qz_url = weex_qz_url;
    }

    public String getWeex_available() {
        return weex_available;
    }

    public void setWeex_available(String weex_available) {
        this.weex_available = weex_available;
    }
}
