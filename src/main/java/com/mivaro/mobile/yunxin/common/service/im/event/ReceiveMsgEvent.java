package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

public class ReceiveMsgEvent extends MessageEvent {

    public ReceiveMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    private MsgEntity msgEntity;

    private PushMsgEntity pushMsgEntity;

    public MsgEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }

    public PushMsgEntity getPushMsgEntity() {
        return pushMsgEntity;
    }

    public void setMsgEntity(PushMsgEntity pushMsgEntity) {
        this.pushMsgEntity = pushMsgEntity;
    }
}
