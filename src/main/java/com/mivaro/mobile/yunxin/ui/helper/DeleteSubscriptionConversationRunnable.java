/*
 * Runnable that deletes a subscription conversation, or all categories of a grouped one, with its
 * subscription records and push messages, then posts the new unread count. For type 4, the block's
 * category ids serve as channel ids and their category types are read from the database. Otherwise
 * the conversation's own type and channel id are used. Deletion by category type runs only when
 * that type list is non-null.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.List;

public class DeleteSubscriptionConversationRunnable implements Runnable {

    private Context context;
    private ConversationEntity delConversation;
    private YXUserService userService;

    public DeleteSubscriptionConversationRunnable(Context context, YXUserService userService, ConversationEntity delConversation) {
        this.context = context;
        this.userService = userService;
        this.delConversation = delConversation;
    }

    @Override
    public void run() {
        if (delConversation == null) {
            return;
        }
        List<Integer> categoryTypeList = new ArrayList<>();
        List<String> channelIds = new ArrayList<>();
        // 类型4为分组会话，需删除组内所有分类
        if (delConversation.getConversationType() == 4) {
            MsgBlockEntity msgBlockEntity =
                    YXBlockInfo.getInstance().getBlockByBlockId(context, delConversation.getChannelId());
            if (msgBlockEntity != null) {
                channelIds = msgBlockEntity.getCategoryIdList();
                // A missing block leaves both lists empty, so only the empty deletes and the
                // unread update run.
                if (channelIds != null && !channelIds.isEmpty()) {
                    categoryTypeList = DataBaseManager.querySubscriptionType(context, channelIds);
                }
            }
        } else {
            categoryTypeList.add(delConversation.getCategoryType());
            channelIds.add(delConversation.getChannelId());
        }
        if (categoryTypeList != null) {
            DataBaseManager.deleteConversationSubscriptionList(context, categoryTypeList);
            DataBaseManager.deletePushMessageByCategoryTypeList(context, categoryTypeList);
        }
        // Conversation rows go last, after the records and messages keyed by category type.
        DataBaseManager.deleteConversation(context, channelIds);
        MessageUtils.notifyUpdateUnreadMsg(userService,
                MessageUtils.getNotifyUnreadMsgEntity(context));
    }
}
