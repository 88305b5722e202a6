/*
 * Describes one group message or a range of them. It holds the message id, sender, type, group,
 * send time, the sender's app code, the text content, and start, end and minimum-viewable sequence
 * values. Every field is a String marked @Expose, so Gson reads or writes it as-is with no number
 * parsing here. chatType starts at "2" and deviceType at "3"; all other fields stay null until
 * set. Callers must compare the sequence fields as text or parse them themselves.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PullGroupMsgListBody implements Serializable {
    /**
     * Differs from the UID in PullGroupMsgBody by one digit; it must stay unchanged so Java
     * serialization can still read instances stored earlier.
     */
    private static final long serialVersionUID = 6221814498818059531L;
    @Expose
    private String msgID;//消息ID
    @Expose
    private String userId; // 发送方id
    @Expose
    private String msgType;//消息类型,文本,语音,图片
    @Expose
    private String chatType = "2";//单聊,群聊标识 1 单聊  2 群聊

    /**
     * The trailing comment marks this as required, but nothing here checks it: an unset groupId
     * stays null and, with default Gson settings, is left out of the JSON.
     */
    @Expose
    private String groupId;//群id 必传
    @Expose
    private String deviceType = "3"; //3-表示客户端
    @Expose
    private String time;  //发送时间
    @Expose
    private String userAppCode;//发送方的客户类型
    @Expose
    private String msgCentent;//文本消息内容
    /**
     * The three sequence bounds are Strings, so "10" sorts before "9" in a text comparison;
     * compare them numerically after parsing.
     */
    @Expose
    private String startMsgSeq;  //开始消息序列
    @Expose
    private String endMsgSeq;  //结束消息序列
    @Expose
    private String minViewSeq;//最小可查看消息序列


    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }


    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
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


    public String getMsgCentent() {
        return msgCentent;
    }

    public void setMsgCentent(String msgCentent) {
        this.msgCentent = msgCentent;
    }

    public String getStartMsgSeq() {
        return startMsgSeq;
    }

    public void setStartMsgSeq(String startMsgSeq) {
        this.startMsgSeq = startMsgSeq;
    }

    public String getEndMsgSeq() {
        return endMsgSeq;
    }

    public void setEndMsgSeq(String endMsgSeq) {
        this.endMsgSeq = endMsgSeq;
    }

    public String getMinViewSeq() {
        return minViewSeq;
    }

    public void setMinViewSeq(String minViewSeq) {
        this.minViewSeq = minViewSeq;
    }

    /**
     * Lists all twelve fields, with 'null' for unset ones, which helps when logging pulled
     * messages.
     */
    @Override
    public String toString() {
        return "PullGroupMsgListBody{" +
                "msgID='" + msgID + '\'' +
                ", userId='" + userId + '\'' +
                ", msgType='" + msgType + '\'' +
                ", chatType='" + chatType + '\'' +
                ", groupId='" + groupId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", time='" + time + '\'' +
                ", userAppCode='" + userAppCode + '\'' +
                ", msgCentent='" + msgCentent + '\'' +
                ", startMsgSeq='" + startMsgSeq + '\'' +
                ", endMsgSeq='" + endMsgSeq + '\'' +
                ", minViewSeq='" + minViewSeq + '\'' +
                '}';
    }

    /**
     * Returns the constant 6221814498818059531L for callers that want the serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
