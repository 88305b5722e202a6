/*
 * Plain bean for one received push message: its type, priority, expiry, content, owner and state
 * flags. Every field is an object type, so any of them can be null. A null Boolean flag must be
 * checked before it is used in a condition, because unboxing null throws.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 推送信息保存表
 */

public class PushInfo {
    private Long id;
    private Integer type;
    private String appVer;
    private Integer priority;
    /**
     * Boxed Long expiry, so comparing it with a current time needs a null check first.
     */
    private Long expired;
    private String content;
    private String userId;
    /**
     * The read, done and visibility flags are Boolean objects, so each has three states: true,
     * false and null.
     */
    private Boolean isReaded;
    private Boolean isDone;
    /**
     * The receipt time is a java.util.Date, while pushTime below is a String, so the two cannot be
     * compared directly. The setter stores the caller's Date object itself, so later changes to
     * that object show through here.
     */
    private java.util.Date receivedTime;
    private String pushTime;
    private Boolean isVisibility;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Long getExpired() {
        return expired;
    }

    public void setExpired(Long expired) {
        this.expired = expired;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Boolean isReaded) {
        this.isReaded = isReaded;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }

    public java.util.Date getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(java.util.Date receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public Boolean getIsVisibility() {
        return isVisibility;
    }

    public void setIsVisibility(Boolean isVisibility) {
        this.isVisibility = isVisibility;
    }
}
