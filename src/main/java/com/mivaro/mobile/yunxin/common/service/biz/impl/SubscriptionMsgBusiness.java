package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SubscriptionMsgBusiness extends BasePushBusiness {

    private static final String TAG = "SubscriptionMsgBusiness";

    public SubscriptionMsgBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        PushMsgEntity subsriptionMsg = this.buildPushMsgFromPacket(packet);
        Map<String, ?> body = packet.getBody();
        if (null == body) {
            SuningLog.w(TAG, "_fun#response:body is null");
            return;
        }
        if (null == subsriptionMsg) {
            SuningLog.w(TAG, "_fun#response:subscription msg is null");
            return;
        }

        // The body carries numbers as Double, so this cast expects that type; a missing
        // categoryType becomes 0.
        Double doubleCategoryType = (Double) getValue(body, "categoryType");
        int categoryType = doubleCategoryType == null ? 0 : doubleCategoryType.intValue();
        subsriptionMsg.setCategoryType(categoryType);

        String channelId = (String) getValue(body, "categoryCode");
        // A missing categoryCode becomes an empty string, so the query and the map key below never
        // get null; run() later sends no request for an empty channel.
        channelId = channelId == null ? "" : channelId;
        subsriptionMsg.setChannelId(channelId);

        SuningLog.i(TAG, "_fun#response: receive subscription message = " + subsriptionMsg);
        boolean isValid = MessageUtils.isPushMsgValid(subsriptionMsg);
        if (!isValid) {
            SuningLog.w(TAG, "_fun#response: checkPushMsgInvalid invalid msg");
            return;
        }
        SubscriptionEntity mExistSubscription = DataBaseManager.querySubscriptionItem(context, subsriptionMsg.getChannelId(), subsriptionMsg.getCategoryType());
        SuningLog.i(TAG, "_fun#response: existSubscription =  " + mExistSubscription);

        // The subscription is already stored, so the message is handled directly and no info
        // lookup is needed.
        if (mExistSubscription != null) {
            if (!PushUtils.isNoDisplay(subsriptionMsg.getIsDisplay())) {
                PushMsgEntity existMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, subsriptionMsg.getMsgId());
                if (existMsg != null) {
                    // A stored row that has a title means this message id was already handled, so
                    // the repeat is dropped; a row without a title is updated with read state 1
                    // rather than inserted again.
                    if (!TextUtils.isEmpty(existMsg.getMsgTitle())) {
                        SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId and content =  " + subsriptionMsg.getMsgId());
                        return;
                    }
                    subsriptionMsg.setReadState(1);
                    DataBaseManager.updatePushMessageWhenPushReaded(context, subsriptionMsg, false);
                } else {
                    SuningLog.w(TAG, "_fun#response: UN existSubscriptionMessageByMsgId =  " + subsriptionMsg.getMsgId());
                    DataBaseManager.insertPushMsg(context, subsriptionMsg, false);
                    // Only a newly inserted message raises the unread count and block state and
                    // fires the new-message event.
                    DataBaseManager.updateSubscriptionConversationShowUnreadCount(context, mExistSubscription.getCategoryType(), 1, 1);
                    YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, PushUtils.prefixSubscriptionChannelId(subsriptionMsg.getMsgType()), 1);
                    doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG, subsriptionMsg.getMsgId(), subsriptionMsg);
                }
            }
            // Hidden messages skip storage but still reach the handler, as displayed ones do.
            sendHandleMessage(1001, 1000, subsriptionMsg, subsriptionMsg.getIsSilent(), 2);
        } else {
            // The subscription is unknown, yet a hidden message needs neither storage nor an info
            // lookup.
            if (PushUtils.isNoDisplay(subsriptionMsg.getIsDisplay())) {
                sendHandleMessage(1001, 1000, subsriptionMsg, subsriptionMsg.getIsSilent(), 2);
                return;
            }
            PushMsgEntity existMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, subsriptionMsg.getMsgId());
            if (existMsg != null) {
                if (!TextUtils.isEmpty(existMsg.getMsgTitle())) {
                    SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId and content =  " + subsriptionMsg.getMsgId());
                    return;
                }
                SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId =  " + subsriptionMsg.getMsgId());
                subsriptionMsg.setReadState(1);
                DataBaseManager.updatePushMessageWhenPushReaded(context, subsriptionMsg, false);
            } else {
                SuningLog.w(TAG, "_fun#response: UN existSubscriptionMessageByMsgId =  " + subsriptionMsg.getMsgId());
                DataBaseManager.insertPushMsg(context, subsriptionMsg, false);
            }

            // Only the first message for a channel starts a lookup thread; later ones arriving
            // while the channel is still in queryingPushMsgs join its queue, so one request serves
            // them all.
            if (queryingPushMsgs.containsKey(subsriptionMsg.getChannelId())) {
                ConcurrentLinkedQueue<PushMsgEntity> queue = queryingPushMsgs.get(subsriptionMsg.getChannelId());
                queue = queue == null ? new ConcurrentLinkedQueue<PushMsgEntity>() : queue;
                queue.offer(subsriptionMsg);
            } else {
                ConcurrentLinkedQueue<PushMsgEntity> queue = new ConcurrentLinkedQueue<>();
                queue.offer(subsriptionMsg);
                queryingPushMsgs.put(subsriptionMsg.getChannelId(), queue);
                new Thread(new GetSubscriptionInfoRunnable(subsriptionMsg)).start();
            }
        }
    }

    private class GetSubscriptionInfoRunnable implements Runnable {

        private PushMsgEntity subscriptionMsg;

        private OnGetSubscriptionInfoListener listener = new OnGetSubscriptionInfoListener() {
            @Override
            public void onSuccess(SubscriptionEntity subscriptionEntity) {
                SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info success = " + subscriptionEntity);
                // A null entity releases the channel so the next message for it starts a new
                // lookup.
                if (subscriptionEntity == null) {
                    removeQueryingChannelById(subscriptionMsg.getChannelId());
                    return;
                }
                //通知缓存队列里需要展示的消息
                ConcurrentLinkedQueue<PushMsgEntity> queue = queryingPushMsgs.remove(subscriptionMsg.getChannelId());
                if (queue != null && !queue.isEmpty()) {
                    // The size is read before polling empties the queue; it counts hidden messages
                    // too, and that total feeds the unread increment below.
                    int size = queue.size();
                    // Falls back to the message that started the lookup when every queued message
                    // is hidden.
                    PushMsgEntity lastSubscriptionMsg = subscriptionMsg;
                    PushMsgEntity queuedMsg;
                    while ((queuedMsg = queue.poll()) != null) {
                        if (!PushUtils.isNoDisplay(queuedMsg.getIsDisplay())) {
                            doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG, queuedMsg.getMsgId(), queuedMsg);
                            lastSubscriptionMsg = queuedMsg;
                        }
                    }
                    SubscriptionEntity mExistSubscription = DataBaseManager.querySubscriptionItem(context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());
                    SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info mExistSubscription = " + mExistSubscription);

                    // Insert only when no row exists for this code and category, so repeated
                    // lookups add no duplicate.
                    if (mExistSubscription == null) {
                        DataBaseManager.insertSubscriptionInfo(context, subscriptionEntity);
                    }

                    // Unread counts and block state change only when the entity has a parent
                    // conversation.
                    if (subscriptionEntity.getParent() != null) {
                        DataBaseManager.addConversation(context, subscriptionEntity.getParent(), false);
                        DataBaseManager.updateSubscriptionConversationShowUnreadCount(context, subscriptionEntity.getCategoryType(), 1, size);
                        YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, subscriptionEntity.getParent().getChannelId(), 1);
                    }

                    sendHandleMessage(1001, 1000, lastSubscriptionMsg, lastSubscriptionMsg.getIsSilent(), 2);
                    removeQueryingChannelById(subscriptionMsg.getChannelId());
                } else {
                    SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info success = " + subscriptionEntity);
                }
            }

            @Override
            public void onFailed() {
                SuningLog.w(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info failed");
                if (subscriptionMsg != null) {
                    removeQueryingChannelById(subscriptionMsg.getChannelId());
                }
            }
        };

        public GetSubscriptionInfoRunnable(PushMsgEntity subscriptionMsg) {
            this.subscriptionMsg = subscriptionMsg;
        }

        public OnGetSubscriptionInfoListener getListener() {
            return listener;
        }

        @Override
        public void run() {
            if (subscriptionMsg == null || TextUtils.isEmpty(subscriptionMsg.getChannelId())) {
                SuningLog.w(TAG, "_class#GetSubscriptionInfoProcessor:invalid subscription msg");
                return;
            }
            SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info ");
            String userId = YunxinChatConfig.getInstance(context).getUserId(context, userService);
            new GetSubscriptionInfoProcessor(context, listener).post(userId, subscriptionMsg.getChannelId(), subscriptionMsg.getCategoryType());
        }
    }

    private void doReceiveMsgNotify(MsgAction msgAction, String id, PushMsgEntity entity) {
        ReceiveMsgEvent msgEvent = new ReceiveMsgEvent(msgAction, id);
        msgEvent.setMsgEntity(entity);
        EventNotifier.getInstance().notifyEvent(msgEvent);
    }

    @Override
    public String getBizType() {
        return "0022";
    }
}
