package com.mivaro.mobile.yunxin.groupchat.business.bizhelper;

import com.google.gson.annotations.Expose;

/**
 * 拉取群变动(0404)的报文体: 本地已有的群变动版本 msgSeq
 */
public class YXGroupChatPullGroupChangeBody {

    @Expose
    private String msgID;
    @Expose
    private String chatType;
    @Expose
    private String userId;
    @Expose
    private String userAppCode;
    /**
     * The locally held change version, sent as a string.
     */
    @Expose
    private String msgSeq;
    @Expose
    private String time;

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
}
