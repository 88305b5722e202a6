package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

public class MsgBody {

    @Expose
    private String chatType;
    @Expose
    private String msgType;
    @Expose
    private String channelId;
    @Expose
    private String chatID;
    @Expose
    private String clientMsgID;
    @Expose
    private String companyId;
    @Expose
    private String groupId;
    @Expose
    private String msgCentent;
    @Expose
    private String msgID;
    @Expose
    private String time;
    @Expose
    private String userAppCode;
    @Expose
    private String userId;
    @Expose
    private String atUsers;

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getClientMsgID() {
        return clientMsgID;
    }

    public void setClientMsgID(String clientMsgID) {
        this.clientMsgID = clientMsgID;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgCentent() {
        return msgCentent;
    }

    public void setMsgCentent(String msgCentent) {
        this.msgCentent = msgCentent;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserAppCode() {
        return userAppCode;
    }

    public void setUserAppCode(String userAppCode) {
        this.userAppCode = userAppCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getatUsers() {
        return atUsers;
    }

    public void setatUsers(String atUsers) {
        this.atUsers = atUsers;
    }
}
