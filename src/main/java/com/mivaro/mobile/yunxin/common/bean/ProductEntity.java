package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * gName, hot, price and qualityStar are raw strings with no format checked here.
 */
public class ProductEntity implements Serializable {

    private String gName;
    private String hot;
    private String imageUrl;
    private String price;
    private String qualityStar;
    private String url;

    public String getGName() {
        return gName;
    }

    public void setGName(String gName) {
        this.gName = gName;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQualityStar() {
        return qualityStar;
    }

    public void setQualityStar(String qualityStar) {
        this.qualityStar = qualityStar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * bottomTip, gUrl and topTip have getters but no setters. They stay null unless something
     * writes the fields directly.
     */
    private String bottomTip;

    public String getBottomTip() {
        return bottomTip;
    }

    private String gUrl;

    public String getGUrl() {
        return gUrl;
    }

    private String topTip;

    public String getTopTip() {
        return topTip;
    }
}
