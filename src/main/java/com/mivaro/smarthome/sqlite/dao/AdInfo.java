package com.mivaro.smarthome.sqlite.dao;

/**
 * 广告信息表 (the row of AD_INFO, written from AdInfoDao's columns)
 */
public class AdInfo {
    /**
     * A Long, so null means no id has been set; the other fields may be null as well.
     */
    private Long id;
    private String instruction;
    private String resourceId;
    private String imageUrl;
    private String href;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
