/*
 * Plain bean for one topic-category row: a boxed id, a category id and name, a type String, and
 * the topic data as a single JSON String, which this class stores without parsing or checking.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 话题表的配置表
 */

public class TopicInfo {
    private Long id;
    private String categoryId;
    private String categoryName;
    private String type;
    /**
     * Stored as raw text, so a malformed value is only caught when a caller parses it.
     */
    private String topicInfoJson;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopicInfoJson() {
        return topicInfoJson;
    }

    public void setTopicInfoJson(String topicInfoJson) {
        this.topicInfoJson = topicInfoJson;
    }
}
