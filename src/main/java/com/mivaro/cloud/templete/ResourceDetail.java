/*
 * Detail record for one resource, with icon, background image, description, tips and an attribute
 * list, built from the resource detail response; the id, resource id and sort key come from
 * BaseElement.
 */
package com.mivaro.cloud.templete;

import android.support.annotation.Nullable;

import java.util.List;

public class ResourceDetail extends BaseElement {
    private String icon;
    private String bgImg;
    private String description;
    private String tips;

    /**
     * Stays null when the response has no "attribute" array; otherwise holds the attributes sorted
     * by their sort key.
     */
    @Nullable
    private List<ElementAttribute> attributes;

    /**
     * Leaves every field at its default, so the sort key is 0 and online is true until set.
     */
    public ResourceDetail() {

    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    @Nullable
    public List<ElementAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(@Nullable List<ElementAttribute> attributes) {
        this.attributes = attributes;
    }
}
