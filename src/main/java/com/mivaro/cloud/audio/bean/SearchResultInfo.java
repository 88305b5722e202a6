package com.mivaro.cloud.audio.bean;

/**
 * One audio search result (a program).
 */
public class SearchResultInfo {
    /**
     * The id is a String here, unlike AudioMoreInfo's int id, so matching the two by id needs a
     * conversion.
     */
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    private String sourceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
