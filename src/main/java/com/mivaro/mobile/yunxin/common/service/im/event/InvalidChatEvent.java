package com.mivaro.mobile.yunxin.common.service.im.event;

public class InvalidChatEvent extends MessageEvent {

    public InvalidChatEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    private String chatId;
    private String msgType;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
