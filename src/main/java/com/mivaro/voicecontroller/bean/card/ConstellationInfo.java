package com.mivaro.voicecontroller.bean.card;

/**
 * Base of the constellation cards: the sign, its logo, a text and a link for more.
 */
public class ConstellationInfo implements CardInfo {
    /**
     * Base of ConstellationMatchInfo, which adds the second sign; these fields describe the first
     * sign.
     */
    private String name;
    private String logo;
    private String description;
    /**
     * Link to more text; null until set and not checked.
     */
    private String moreUrl;

    public ConstellationInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }
}
