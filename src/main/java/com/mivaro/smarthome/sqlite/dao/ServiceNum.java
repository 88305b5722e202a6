/*
 * Plain bean for one message from a service account. It carries ids, content, two text times, an
 * integer marker, a read flag and a numeric update time, and toString prints every field for
 * logging.
 */
package com.mivaro.smarthome.sqlite.dao;

/**
 * 公众号在sqlite中的model
 */

public class ServiceNum {

    /**
     * Boxed key, null until set.
     */
    private Long id;
    private String userId;// 用户ID
    private Integer serviceType;
    private String serviceId;
    private String messageId;// 消息ID
    private String content;// 内容
    /**
     * Held as text, so comparing two values orders them character by character, not numerically.
     */
    private String updateTime;// 更新时间
    private String receivedTime;// 收到的时间
    /**
     * Boxed Integer, stored exactly as given; null is possible.
     */
    private Integer del;
    /**
     * Three-state Boolean: true, false or null. Unboxing null in a condition throws.
     */
    private Boolean isReaded;// 是否已读
    /**
     * Primitive long, so unlike the other fields it defaults to 0 and is never null.
     */
    private long updateTimeNum;// 更新时的时间
    private String modelId;

    @Override
    public String toString() {
        // Strings print inside quotes, while numbers and Booleans print bare. A null content shows
        // as content='null', but a null isReaded shows as isReaded=null.
        return "ServiceNum{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", serviceType=" + serviceType +
                ", serviceId='" + serviceId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", content='" + content + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", receivedTime='" + receivedTime + '\'' +
                ", del=" + del +
                ", isReaded=" + isReaded +
                ", updateTimeNum=" + updateTimeNum +
                ", modelId='" + modelId + '\'' +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        this.receivedTime = receivedTime;
    }

    public Integer getDel() {
        return del;
    }

    public void setDel(Integer del) {
        this.del = del;
    }

    public Boolean getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(Boolean isReaded) {
        this.isReaded = isReaded;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
}
