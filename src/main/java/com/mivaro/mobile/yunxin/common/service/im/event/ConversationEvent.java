/*
 * A MessageEvent that also carries a ConversationInfoEntity, so listeners registered for a
 * MsgAction receive the conversation record along with the action and id passed to the superclass
 * constructor.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;

public class ConversationEvent extends MessageEvent {
    private ConversationInfoEntity entity;
    public ConversationEvent(MsgAction action, String chatId, ConversationInfoEntity entity) {
        super(action, chatId);
        this.entity = entity;
    }
    public ConversationInfoEntity getEntity() {
        return entity;
    }
    public void setEntity(ConversationInfoEntity entity) {
        this.entity = entity;
    }
    @Override
    public String toString() {
        return "ConversationEvent [entity=" + entity + ", toString()="
                + super.toString() + "]";
    }
}
