package com.mivaro.mobile.yunxin.groupchat.business.bizhelper;

import com.google.gson.annotations.Expose;

/**
 * 群消息已读(0403)的报文体: 已读到的消息序号 msgSeq
 */
public class YXGroupChatMsgReadBody {

    @Expose
    private String msgID;
    @Expose
    private String chatType;
    @Expose
    private String userId;
    @Expose
    private String userAppCode;
    /**
     * A string, not a number, so it is written as JSON text.
     */
    @Expose
    private String msgSeq;
    @Expose
    private String time;
    @Expose
    private String groupId;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAppCode() {
        return userAppCode;
    }

    public void setUserAppCode(String userAppCode) {
        this.userAppCode = userAppCode;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
