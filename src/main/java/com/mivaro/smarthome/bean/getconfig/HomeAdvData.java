/*
 * Holds a set of configuration values, each a plain String: two flags, several page or resource
 * addresses, a weex availability value and two qt_fm entries. The class only stores and returns
 * them. It does no parsing, defaulting or validation, so callers decide how flag text such as
 * weex_available is read and what an absent value means. Every field stays null until its setter
 * runs.
 */
package com.mivaro.smarthome.bean.getconfig;

public class HomeAdvData {
    /**
     * Flag fields are kept as text rather than boolean, so any value supplied, including null, is
     * stored unchanged.
     */
    private String HTTPS_INNER_FLAG;
    private String HTTPS_OUTTER_FLAG;
    /**
     * Address-like fields are stored as given, and nothing here checks that they form a valid URL.
     */
    private String HOMEPAGE_SMART_MALL_URL;
    private String LOCAL_H5_RESOURCE;
    private String SCENE_RECOMMEND_URL;
    private String weex_mall_url;
    private String weex_qz_url;
    private String weex_available;
    private String qt_fm_recommend;
    private String qt_fm_categoy;

    /**
     * Each getter returns its field directly, or null if the field was never set.
     */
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

    public String getQt_fm_recommend() {
        return qt_fm_recommend;
    }

    public void setQt_fm_recommend(String qt_fm_recommend) {
        this.qt_fm_recommend = qt_fm_recommend;
    }

    public String getQt_fm_categoy() {
        return qt_fm_categoy;
    }

    public void setQt_fm_categoy(String qt_fm_categoy) {
        this.qt_fm_categoy = qt_fm_categoy;
    }
}
