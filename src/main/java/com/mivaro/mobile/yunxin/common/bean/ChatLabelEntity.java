/*
 * Holds one conversation label for a user and a channel, together with the action data attached to
 * it (type, code, parameters, robot event, an int attribute) and a tracking value. Identity is the
 * triple userId, channelId and labels: equals and hashCode read only these three, so the action
 * fields and buryPointValue never affect set or map lookups.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.text.TextUtils;

/**
* 会话标签的bean信息
*/
public class ChatLabelEntity {
    private String userId;
    private String channelId;

    /**
     * labels is a single string, not a list; equality compares it as a whole, so any difference in
     * its text makes two entries unequal.
     */
    private String labels;
    //获取新商卡的id
    private String actionType;
    private String actionCode;
    //新商卡截取返回数据装配bean
    private String actionParams;
    private String robotEvent;
    private int labelAttr;

    /**
     * Reachable only through its setter; the full constructor leaves it null.
     */
    private String buryPointValue;

    public ChatLabelEntity() {

    }

    /**
     * Fills every field except buryPointValue, with no null or empty checks.
     */
    public ChatLabelEntity(String userId, String channelId, String labels, String actionType, String actionCode, String actionParams, String robotEvent, int labelAttr) {
        this.userId = userId;
        this.channelId = channelId;
        this.labels = labels;
        this.actionType = actionType;
        this.actionCode = actionCode;
        this.actionParams = actionParams;
        this.robotEvent = robotEvent;
        this.labelAttr = labelAttr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionParams() {
        return actionParams;
    }

    public void setActionParams(String actionParams) {
        this.actionParams = actionParams;
    }

    public String getRobotEvent() {
        return robotEvent;
    }

    public void setRobotEvent(String robotEvent) {
        this.robotEvent = robotEvent;
    }

    public int getLabelAttr() {
        return labelAttr;
    }

    public void setLabelAttr(int labelAttr) {
        this.labelAttr = labelAttr;
    }

    public String getBuryPointValue() {
        return buryPointValue;
    }

    public void setBuryPointValue(String buryPointValue) {
        this.buryPointValue = buryPointValue;
    }

    @Override
    public int hashCode() {
        // A null field adds 0; e.g. userId "a" (hash 97) with channelId and labels null gives
        // 97*31*31 = 93217. An empty string also hashes to 0, the same as null.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (channelId != null ? channelId.hashCode() : 0);
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // An instance always equals itself, even with empty fields, because this check runs before
        // the emptiness test below.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatLabelEntity that = (ChatLabelEntity) o;

        // Any null or empty key field on this side makes two distinct instances unequal, even if
        // the other side holds the same values; only this object's fields are tested here.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(labels)){
            return false;
        }

        // A null field on the other object just yields false, since String.equals returns false
        // for null.
        if (!userId.equals(that.userId)) return false;
        if (!channelId.equals(that.channelId)) return false;
        if (!labels.equals(that.labels)) return false;

        return true;
    }

    @Override
    public String toString() {
        return "ChatLabelEntity{" +
                "userId='" + userId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", labels='" + labels + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionCode='" + actionCode + '\'' +
                ", actionParams='" + actionParams + '\'' +
                ", robotEvent='" + robotEvent + '\'' +
                ", labelAttr=" + labelAttr +
                ", buryPointValue='" + buryPointValue + '\'' +
                '}';
    }
}
