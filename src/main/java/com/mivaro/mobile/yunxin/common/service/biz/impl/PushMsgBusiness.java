package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GeneralPushMessageProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.List;
import java.util.Map;

/**
 * 推送消息(0020): 入库, 通知界面, 更新未读数, 未过期且非静默时发通知。
 * 也处理 HTTP 拉取的离线推送(getListener)。
 */
public class PushMsgBusiness extends BasePushBusiness {

    private static final String TAG = "PushMsgBusiness";

    private GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener listener =
            new GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener() {
                @Override
                public void onSuccess(List<PushMsgEntity> msgList) {
                    if (msgList == null || msgList.isEmpty()) {
                        return;
                    }
                    for (PushMsgEntity msg : msgList) {
                        // a newly stored push is notified as a socket push is
                        if (MessageUtils.isPushMsgValid(msg) && savePushMsg(msg) && !isExpiredMsg(msg)) {
                            sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000, msg, msg.getIsSilent(), 1);
                        }
                    }
                    TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, userService));
                }

                @Override
                public void onFailed() {
                    SuningLog.w(TAG, "_fun#onFailed: general push message failed");
                }
            };

    public PushMsgBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    public GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener getListener() {
        return listener;
    }

    @Override
    public String getBizType() {
        return "0020";
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    protected String getImagesFromPushContent(List imgs) {
        return super.getImagesFromPushContent(imgs);
    }

    /**
     * 失效时间已到的消息只入库, 不发通知
     */
    public boolean isExpiredMsg(PushMsgEntity msg) {
        return PushUtils.KEY_PUSH_EXPRIED_ACTION_ENABLE.equals(PushUtils.getMsgIsExpired(msg.getExpireTime()));
    }

    @Override
    public void updatePushMsgWhenNotify(PushMsgEntity msgEntity) {
    }

    /**
     * true: 由云信自己处理该推送
     */
    public boolean isNeedDoSelf(Map<String, ?> bodys) {
        return true;
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        if (packet == null || packet.getBody() == null) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            return;
        }
        if (!isNeedDoSelf(packet.getBody())) {
            return;
        }
        PushMsgEntity msg = buildPushMsgFromPacket(packet);
        if (msg == null || !MessageUtils.isPushMsgValid(msg)) {
            SuningLog.w(TAG, "_fun#response: invalid push msg");
            return;
        }
        // the push conversation of the message's category, as the pulled pushes get it
        msg.setChannelId(PushUtils.prefixPushChannelId(msg.getMsgType()));
        if (!PushUtils.isNoDisplay(msg.getIsDisplay())) {
            savePushMsg(msg);
        }
        if (!isExpiredMsg(msg)) {
            sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000, msg, msg.getIsSilent(), 1);
        }
    }

    private boolean savePushMsg(PushMsgEntity msg) {
        PushMsgEntity existMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, msg.getMsgId());
        if (existMsg != null && !TextUtils.isEmpty(existMsg.getMsgTitle())) {
            SuningLog.w(TAG, "_fun#savePushMsg: exist msg " + msg.getMsgId());
            return false;
        }
        DataBaseManager.insertPushMsg(context, msg, existMsg != null);
        // the push channel's conversation, which the message center lists (type 1: its notice page)
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId(msg.getChannelId());
        conversation.setConversationType(1);
        DataBaseManager.addConversation(context, conversation, false);
        ReceiveMsgEvent msgEvent = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_PUSH_MSG, msg.getMsgId());
        msgEvent.setMsgEntity(msg);
        EventNotifier.getInstance().notifyEvent(msgEvent);
        return true;
    }
}
