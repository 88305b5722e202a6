/*
 * Adds group chat support to the base chat service. It registers the group-chat business handlers
 * and answers the base class's hooks for four jobs: loading the group conversation list, finding
 * group messages still marked as sending, marking a group message as failed, and fetching the
 * group switch. Conversation-list queries and the switch lookup go through one YXGroupChatImpl
 * instance. Message and conversation rows are read and written through the group database manager.
 */
package com.mivaro.mobile.yunxin.service;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.GroupSendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeNoticeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupInfoChangeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.msgbiz.YXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.msgbiz.YXGroupMessageListBusiness;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.YXGroupChatMsgReadBusiness;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.YXGroupChatImpl;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.YXIGroupChat;

import java.util.List;

public class ChatService extends YXBaseChatService {

    private static final String TAG = "ChatService";

    /**
     * Created with the service and never reassigned in this class, so getGroupSwitch calls it
     * without a null check.
     */
    private YXIGroupChat groupChatConversationImpl = new YXGroupChatImpl();

    @Override
    protected void addBusiness() {
        // The superclass runs first, so its own handlers stay registered alongside the group ones
        // added below.
        super.addBusiness();

        // 群聊
        mBussinessProvider.addBusiness(new YXGroupChatGroupChangeNoticeBusiness(that));// 群变动通知
        mBussinessProvider.addBusiness(new YXGroupBusiness(that, YXUserService.getInstance()));// 群操作响应
        mBussinessProvider.addBusiness(new YXGroupMessageListBusiness(that));// 群消息列表
        mBussinessProvider.addBusiness(new YXGroupChatGroupChangeBusiness(that));// 群变化
        mBussinessProvider.addBusiness(new YXGroupChatGroupInfoChangeBusiness(that));// 群资料变化
        mBussinessProvider.addBusiness(new YXGroupChatMsgReadBusiness(that));// 群消息已读处理
    }

    /**
     * 查询群会话列表
     */
    @Override
    protected void queryGroupConversationList(Context context) {
        // When the group chat switch for this context is off, nothing is queried and nothing is
        // logged.
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(context)) {
            return;
        }
        if (groupChatConversationImpl != null) {
            SuningLog.i(TAG, "_fun#queryGroupConversationList: MSG_QUERY_GROUP_CONVERSATION_LIST");
            groupChatConversationImpl.queryGroupConversationList(context);
        }
    }

    /**
     * 查询正在发送的群消息
     */
    @Override
    protected List<MsgEntity> queryGroupMessageAllSending(Context context) {
        // Delegates straight to the group database query, with no group chat switch check, unlike
        // the conversation list query.
        return YXGroupChatDataBaseManager.queryGroupMessageAllSending(context);
    }

    /**
     * 处理发送失败的群消息
     *
     * @param entity
     */
    @Override
    protected void doSendFailedGroupMsg(MsgEntity entity) {
        // A null entity is ignored, so no status, tracking or event change happens.
        if (entity == null) {
            return;
        }
        // 设置消息状态为发送失败
        entity.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
        // The stored status is updated by message id with the value 2, while the in-memory entity
        // carries MSG_FAILURE for the event sent below.
        DataBaseManager.updateGroupMessageSendStatus(that,
                2, entity.getMsgId());
        // Tracking is cancelled in both send monitors under the same message id, so neither keeps
        // following a message already marked failed.
        SendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());
        GroupSendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());
        // 发送失败的消息为 当前会话最后一条消息 则更新会话中最后一条消息内容
        ConversationEntity conversationEntity = YXGroupChatDataBaseManager
                .queryGroupConversationByGroupId(that, entity.getGroupId());
        // The conversation's last message is rewritten only when its last message id is non-empty
        // and equals this message's id. For example, with lastMsgId "a1", a failed "a1" refreshes
        // it, while a failed "a0" leaves it unchanged.
        if (conversationEntity != null
                && !TextUtils.isEmpty(conversationEntity.getLastMsgId())
                && conversationEntity.getLastMsgId().equals(entity.getMsgId())) {
            YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that,
                    entity, entity.getGroupId());
        }
        // The status-changed event is posted after the database writes and carries both the id and
        // the failed entity.
        SendMsgEvent sendMsgEvent = new SendMsgEvent(
                MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, entity.getMsgId());
        sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
        sendMsgEvent.setEntity(entity);
        EventNotifier.getInstance().notifyEvent(sendMsgEvent);
    }

    @Override
    protected void getGroupSwitch(Context context) {
        // Delegates without the group chat switch check that queryGroupConversationList applies.
        groupChatConversationImpl.getGroupSwitch(context);
    }
}
