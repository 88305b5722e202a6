/*
 * Runnable that deletes a push-message conversation, or every category of a grouped conversation,
 * together with its push messages and their notifications. run first gathers the category ids. For
 * each one it clears every sub-conversation listed under it (conversation row, notifications,
 * messages, last-update record), or, when none are listed, only cancels notifications for messages
 * stored under the category id itself. It then deletes messages and conversation rows by the
 * category ids, calls the optional listener and posts the new unread count through userService.
 * All database work runs on whatever thread executes it.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除推送消息会话及其推送消息，并取消对应通知
 */
public class DeletePushConversationRunnable implements Runnable {
    public interface DeleteResultListener {
        public void deleteFinish();
    }

    private Context context;
    private ConversationEntity delConversation;
    /**
     * Optional; set only by the four-argument constructor and called after deletion, before the
     * unread update.
     */
    private DeleteResultListener deleteListener;
    private YXUserService userService;

    public DeletePushConversationRunnable(Context context, YXUserService userService, ConversationEntity delConversation) {
        this.context = context;
        this.delConversation = delConversation;
        this.userService = userService;
    }

    public DeletePushConversationRunnable(Context context, YXUserService userService, ConversationEntity delConversation,
                                          DeleteResultListener deleteListener) {
        this(context, userService, delConversation);
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        if (delConversation == null) {
            return;
        }
        List<String> categoryIds = new ArrayList<String>();
        // 类型4为分组会话，需删除组内所有分类
        if (delConversation.getConversationType() == 4) {
            MsgBlockEntity msgBlockEntity =
                    YXBlockInfo.getInstance().getBlockByBlockId(context, delConversation.getChannelId());
            // When no block is found for a type 4 conversation the id list stays empty, so nothing
            // is deleted, but the listener and unread update still run.
            if (msgBlockEntity != null) {
                categoryIds = msgBlockEntity.getCategoryIdList();
            }
        } else {
            categoryIds.add(delConversation.getChannelId());
        }
        for (String categoryId : categoryIds) {
            List<ConversationEntity> conversations = DataBaseManager.queryPushConversationList(context, categoryId);
            if (conversations != null && !conversations.isEmpty()) {
                for (ConversationEntity conversation : conversations) {
                    // Notification ids are read from this channel's push messages before those
                    // messages are deleted a few steps later.
                    DataBaseManager.deleteConversation(context, conversation.getChannelId());
                    List<String> pushMsgIds = DataBaseManager.queryPushMsgIdsByChannelId(context, conversation.getChannelId());
                    if (pushMsgIds != null && !pushMsgIds.isEmpty()) {
                        for (String id : pushMsgIds) {
                            NoticeUtil.cancelNotice(context, id);
                        }
                    }
                    DataBaseManager.deletePushMessage(context, conversation.getChannelId());
                    // 清除该会话的本地最后更新记录
                    YunxinPreferenceUtil.clearLastupdate(context, conversation.getChannelId());
                }
            } else {
                // With no sub-conversations the category id itself is used as the channel id; its
                // messages and row are removed by the batch deletes after the loop.
                List<String> pushMsgIds = DataBaseManager.queryPushMsgIdsByChannelId(context, categoryId);
                if (pushMsgIds != null && !pushMsgIds.isEmpty()) {
                    for (String id : pushMsgIds) {
                        NoticeUtil.cancelNotice(context, id);
                    }
                }
            }
        }
        DataBaseManager.deletePushMessageByChannelIds(context, categoryIds);
        DataBaseManager.deleteConversation(context, categoryIds);
        if (deleteListener != null) {
            deleteListener.deleteFinish();
        }
        MessageUtils.notifyUpdateUnreadMsg(userService,
                MessageUtils.getNotifyUnreadMsgEntity(context));
    }

}
