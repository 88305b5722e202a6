/*
 * A MessageEvent carrying read-receipt details: ids, chat type, channel, version, and the sender
 * and receiver with their app codes. Fields are filled by setters after construction. The getters
 * and setters for msgId, chatType and channelId override the superclass to use this class's own
 * fields.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

public class ReadMsgEvent extends MessageEvent {
    /**
     * 会话MsgId
     */
    private String msgId;
    /**
     * 会话Id
     */
    private String chatId;
    /**
     * 会话类型
     */
    private String chatType;
    /**
     * 渠道号
     */
    private String channelId;
    /**
     * 消息版本类型
     */
    private long msgVersion;
    /**
     * 消息来源
     */
    private String from;
    /**
     * 消息来源appcode
     */
    private String fromAppCode;
    /**
     * 消息接收者
     */
    private String to;
    /**
     * 消息接收者appCode
     */
    private String toAppCode;

    /**
     * The msgId is passed only to the superclass. getMsgId reads this class's field, which stays
     * null until setMsgId is called, so callers must set it explicitly.
     */
    public ReadMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Like getMsgId and getChannelId, this override hides the superclass value; the result is null
     * until the matching setter runs.
     */
    @Override
    public String getChatType() {
        return chatType;
    }

    @Override
    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * The version is numeric here, whereas SendMsgEvent keeps its version as a String.
     */
    public long getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(long msgVersion) {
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

    /**
     * Includes only this class's fields, so the action and any superclass state do not appear;
     * msgVersion is printed between quotes even though it is a number.
     */
    @Override
    public String toString() {
        return "ReadMsgEvent{" +
                "msgId='" + msgId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatType='" + chatType + '\'' +
                ", channelId='" + channelId + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", from='" + from + '\'' +
                ", fromAppCode='" + fromAppCode + '\'' +
                ", to='" + to + '\'' +
                ", toAppCode='" + toAppCode + '\'' +
                '}';
    }
}
