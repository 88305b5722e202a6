/*
 * Holds the confirmation a client sends for a received message. It names the message, the chat,
 * the message version and the channel, plus flags for consumption, chat type, device type and
 * old-version status. All nine fields carry Gson's @Expose, so a Gson built to skip unannotated
 * fields still writes every one of them. Callers fill the body through setters before it is
 * serialized. Nothing in this class changes isOldVer after construction, so it keeps its default.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ConfirmMsgVersionBody implements Serializable {
    /**
     * The default for consumMsg, chatType and isOldVer is "1", taken from KEY_UN_CONSUME_MSG;
     * KEY_CONSUME_MSG ("2") is the other value callers can pass to setConsumMsg.
     */
    public static final String KEY_UN_CONSUME_MSG = "1";
    public static final String KEY_CONSUME_MSG = "2";

    @Expose
    private String msgID;    //消息id

    @Expose
    private String chatID;    //接收方id

    @Expose
    private String msgVersion;//消息版本

    @Expose
    private String channelId;//渠道号

    /**
     * Starts as KEY_UN_CONSUME_MSG ("1") on every new instance, so a caller that never calls
     * setConsumMsg sends "1".
     */
    @Expose
    private String consumMsg = KEY_UN_CONSUME_MSG;//区分离线消息核实

    @Expose
    private String delHeadId;//删除群离线消息记录头id

    /**
     * The default "1" reuses KEY_UN_CONSUME_MSG, so editing that constant also changes the default
     * chat type and isOldVer.
     */
    @Expose
    private String chatType = KEY_UN_CONSUME_MSG;//单聊,群聊标识

    /**
     * A literal default that only setDeviceType overrides.
     */
    @Expose
    private String deviceType = "3";

    @Expose
    private String isOldVer = KEY_UN_CONSUME_MSG;


    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getConsumMsg() {
        return consumMsg;
    }

    public void setConsumMsg(String consumMsg) {
        this.consumMsg = consumMsg;
    }

    public String getDelHeadId() {
        return delHeadId;
    }

    public void setDelHeadId(String delHeadId) {
        this.delHeadId = delHeadId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Prints all nine fields, isOldVer included, even though it has no getter; values appear as
     * 'null' when unset.
     */
    @Override
    public String toString() {
        return "ConfirmMsgVersionBody{" +
                "msgID='" + msgID + '\'' +
                ", chatID='" + chatID + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", channelId='" + channelId + '\'' +
                ", consumMsg='" + consumMsg + '\'' +
                ", delHeadId='" + delHeadId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isOldVer='" + isOldVer + '\'' +
                '}';
    }
}
