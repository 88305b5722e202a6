/*
 * Carries a message-version update for a message read in a chat. It identifies the message, the
 * chat and its type, the channel and the version, plus the sender and receiver with their app
 * codes. toAppCode is filled from the YunXinConfig singleton when the object is created.
 * Everything else stays null until set, apart from deviceType. All fields are @Expose, so Gson
 * configured for that annotation serializes every one of them.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.Serializable;

public class ReadedMsgVersionBody implements Serializable {
    @Expose
    private String msgId;//消息的ID
    @Expose
    private String chatId;
    @Expose
    private String chatType;
    @Expose
    private String channelId;//渠道号
    @Expose
    private String msgVersion;

    /**
     * from/fromAppCode and to/toAppCode are pairs; only the receiver's app code gets a default, so
     * callers have to set fromAppCode themselves.
     */
    @Expose
    private String from;   //发送方
    @Expose
    private String fromAppCode;
    @Expose
    private String to;   //接收方
    /**
     * Evaluated once per new instance, so a later change to the config's app code does not reach
     * bodies already built, and construction fails if the singleton cannot supply one.
     */
    @Expose
    private String toAppCode = YunXinConfig.getInstance().getAppCode();
    @Expose
    private String deviceType = "3";

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromAppCode() {
        return fromAppCode;
    }

    public void setFromAppCode(String fromAppCode) {
        this.fromAppCode = fromAppCode;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToAppCode() {
        return toAppCode;
    }

    public void setToAppCode(String toAppCode) {
        this.toAppCode = toAppCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Prints all ten fields, with 'null' for anything unset.
     */
    @Override
    public String toString() {
        return "ReadedMsgVersionBody{" +
                "msgId='" + msgId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", channelId='" + channelId + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", from='" + from + '\'' +
                ", fromAppCode='" + fromAppCode + '\'' +
                ", to='" + to + '\'' +
                ", toAppCode='" + toAppCode + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
