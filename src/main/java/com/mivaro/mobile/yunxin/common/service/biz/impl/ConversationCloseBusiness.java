/*
 * Handles conversation-close packets. It copies the chat id, user id and customer number from the
 * body, whose keys "chatID" and "userID" are cased differently from the create packet's. It then
 * sends a close event with the packet's header id. Nothing is written to the database here. A
 * packet with a null body is logged and dropped.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 关闭会话业务处理
 *
 */
public class ConversationCloseBusiness extends AbstractBusiness {

    private static final String TAG = "ConversationCloseBusiness";

    public ConversationCloseBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0013";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }

        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();

        if (body == null) {
            SuningLog.w(TAG, "_fun#response: body is null!");
            return;
        }

        ConversationInfoEntity conversationInfo = new ConversationInfoEntity();
        conversationInfo.setChatId((String) body.get("chatID"));
        conversationInfo.setUserId((String) body.get("userID"));
        conversationInfo.setCustNo((String) body.get("custNo"));

        SuningLog.i(TAG, "_fun#response: conversationInfo = " + conversationInfo);

        ConversationEvent conversationEvent = new ConversationEvent(MsgAction.ACTION_IN_CONVERSATION_CLOSE, header.getId(), conversationInfo);
        EventNotifier.getInstance().notifyEvent(conversationEvent);
    }

}
