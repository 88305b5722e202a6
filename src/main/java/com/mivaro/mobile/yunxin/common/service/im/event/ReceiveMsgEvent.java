package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

/**
 * A received message for the screens; a push message (PushMsgEntity) travels as its MsgEntity, and the
 * screens cast it back.
 */
public class ReceiveMsgEvent extends MessageEvent {

    public ReceiveMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    private MsgEntity msgEntity;

    public MsgEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }
}
