/*
 * A MessageEvent describing an outgoing message's state: a status code, the message entity, the
 * receiving contact, a version string and a send timestamp, all set through setters after
 * construction.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

public class SendMsgEvent extends MessageEvent {
    /**
     * 消息状态
     */
    private int msgStatus;
    /**
     * 消息实体
     */
    private MsgEntity entity;
    /**
     * 消息接收人
     */
    private String contactId;
    /**
     * 消息版本
     */
    private String msgVersion;

    /**
     * 消息发送时间戳
     */
    private long msgTime;

    /**
     * Passes nothing to the superclass, so the action and message id start as whatever
     * MessageEvent's no-argument constructor leaves.
     */
    public SendMsgEvent() {

    }

    public SendMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /**
     * The status is a raw int; its codes are defined by the code that sets it, not here.
     */
    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }


    /**
     * Reads msgId through getMsgId, which this class does not override, and leaves out msgTime.
     */
    @Override
    public String toString() {
        return "SendMsgEvent{" +
                "msgStatus=" + msgStatus +
                ", entity=" + entity +
                ", contactId='" + contactId + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", msgId='" + getMsgId() + '\'' +
                '}';
    }


}
