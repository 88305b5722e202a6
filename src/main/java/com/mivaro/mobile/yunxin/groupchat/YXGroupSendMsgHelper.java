/*
 * Stores outgoing group chat messages locally and then passes them to ChatManager for sending.
 * Each send or resend first checks its arguments and records the message as the conversation's
 * last one. It then inserts the message, or updates it on resend, and saves the conversation
 * before the network call. The local variants only store a message and never send it.
 */
package com.mivaro.mobile.yunxin.groupchat;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;

/**
 * 给云信后台发送群聊消息
 */
public class YXGroupSendMsgHelper {


    public static void sendTextMessage(Context context, ConversationEntity conversationEntity, MsgEntity msgEntity) {
        // Text sends need nonempty content. If any argument is missing, nothing is stored or sent.
        if (context == null || conversationEntity == null || msgEntity == null || TextUtils.isEmpty(msgEntity.getMsgContent())) {
            return;
        }
        saveSendMessage(false, context, conversationEntity, msgEntity);
        ChatManager.getInstance().sendTextMessage(conversationEntity, msgEntity);
    }


    public static void sendImageMessage(Context context, ConversationEntity conversationEntity, MsgEntity msgEntity) {
        if (context == null || conversationEntity == null || msgEntity == null) {
            return;
        }
        saveSendMessage(false, context, conversationEntity, msgEntity);
        ChatManager.getInstance().sendImageMessage(conversationEntity, msgEntity);
    }


    public static void resendImageMessage(Context context, ConversationEntity conversationEntity, MsgEntity msgEntity) {
        if (context == null || conversationEntity == null || msgEntity == null) {
            return;
        }
        // The biz type is set before saving, so the updated row carries it too.
        msgEntity.setSendMsgBizType("0400");
        saveSendMessage(true, context, conversationEntity, msgEntity);
        ChatManager.getInstance().resendImageMessage(conversationEntity, msgEntity);
    }


    public static void resendTextMessage(Context context, ConversationEntity conversationEntity, MsgEntity msgEntity) {
        if (context == null || conversationEntity == null || msgEntity == null || TextUtils.isEmpty(msgEntity.getMsgContent())) {
            return;
        }
        msgEntity.setSendMsgBizType("0400");
        saveSendMessage(true, context, conversationEntity, msgEntity);
        ChatManager.getInstance().resendTextMessage(conversationEntity, msgEntity);
    }


    /**
     * Only the conversation is null-checked here, because the public send methods check the
     * context and message first. isResend chooses updateGroupMessage instead of
     * insertGroupMessage.
     */
    public static void saveSendMessage(boolean isResend, Context context, ConversationEntity conversationEntity, MsgEntity messageEntity) {
        if (conversationEntity == null)
            return;
        //设置最后一条消息内容
        conversationEntity.setLastMsgEntity(messageEntity);
        // The last-message field was set just above, so the conversation saved below already
        // carries this message.
        if (isResend) {
            YXGroupChatDataBaseManager.updateGroupMessage(context, messageEntity);
        } else {
            YXGroupChatDataBaseManager.insertGroupMessage(context, messageEntity);
        }
        //增加模拟会话
        DataBaseManager.addPointConversation(context, conversationEntity);
    }

    /**
     * Stores the message without sending it and without updating any conversation.
     */
    public static void sendLocalTextMessage(Context context, MsgEntity messageEntity) {
        if (context == null || messageEntity == null)
            return;
        YXGroupChatDataBaseManager.insertGroupMessage(context, messageEntity);
    }


    public static void sendLocalImageMessage(Context context, MsgEntity msgEntity) {
        if (context == null || msgEntity == null)
            return;
        YXGroupChatDataBaseManager.insertGroupMessage(context, msgEntity);
    }


}
