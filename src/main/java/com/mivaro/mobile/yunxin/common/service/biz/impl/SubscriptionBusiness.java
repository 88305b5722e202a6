/*
 * Applies server subscribe and unsubscribe notices to local storage. request reads the body, whose
 * numeric fields arrive as Double, and checks eventType. A value of 1 with no local subscription
 * starts a new thread running SubscriptionOperateRunnable. A value of 2 with a local subscription
 * cancels the notifications of its unread messages and deletes its push messages and record. Any
 * other value, or a local state that already matches, changes nothing. The runnable chains two
 * requests, subscription info and then first messages, and either stores the returned messages or
 * writes a welcome message through subscriptionInfoOperate. Each completed change is announced as
 * a SubscriptionOpEvent with op type 1 or 2.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryFirstSubscriptionMsgProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SubscriptionOpEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 公众号订阅业务
 */
public class SubscriptionBusiness extends AbstractBusiness {
    private static final String TAG = "SubscriptionBusiness";

    /**
     * Used only to resolve the current user id for the info request.
     */
    protected YXUserService userService;

    /**
     * Holds one subscription's code, category type and welcome time, so the chained callbacks can
     * still reach them after run returns.
     */
    public class SubscriptionOperateRunnable implements Runnable {
        private Context context;
        private String subscriptionCode;
        private int categoryType;
        private long welcomeTime;

        public SubscriptionOperateRunnable(Context context, String subscriptionCode, int categoryType, long welcomeTime) {
            this.context = context;
            this.subscriptionCode = subscriptionCode;
            this.categoryType = categoryType;
            this.welcomeTime = welcomeTime;
        }

        @Override
        public void run() {
            // A missing code stops here, before any request is made.
            if (TextUtils.isEmpty(this.subscriptionCode)) {
                return;
            }
            // The user id is resolved on the thread that runs this and sent with the code and
            // category type.
            String cinfo = YunxinChatConfig.getInstance(context).getUserId(context, userService);
            GetSubscriptionInfoProcessor processor = new GetSubscriptionInfoProcessor(this.context, listener);
            processor.post(cinfo, this.subscriptionCode, this.categoryType);
        }

        /**
         * Field initializers of the inner instance, so each runnable has its own listeners reading
         * its own fields.
         */
        private GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener listener = new
                GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
                    @Override
                    public void onSuccess(SubscriptionEntity subscriptionEntityServer) {
                        SuningLog.i(TAG, "_class#GetPushCategoryInfoRunnable:get subscription info success = " + subscriptionEntityServer);

                        // A null entity ends the chain with nothing stored or announced.
                        if (null == subscriptionEntityServer) {
                            return;
                        }

                        // The server entity is handed to the second processor and comes back in
                        // both of its callbacks.
                        QueryFirstSubscriptionMsgProcessor processor = new QueryFirstSubscriptionMsgProcessor(context, queryListener,
                                subscriptionEntityServer);
                        processor.post(subscriptionCode, categoryType);
                    }

                    @Override
                    public void onFailed() {
                        SuningLog.w(TAG, "_class#GetPushCategoryInfoRunnable:get subscription info failed");
                    }
                };

        private QueryFirstSubscriptionMsgProcessor.OnQueryFirstSubscriptionMsgListener queryListener = new
                QueryFirstSubscriptionMsgProcessor.OnQueryFirstSubscriptionMsgListener() {
                    @Override
                    public void onSuccess(SubscriptionEntity subscriptionEntityServer, List<PushMsgEntity> pushMsgEntityList) {
                        SuningLog.i(TAG, "_class#OnQueryFirstSubscriptionMsgListener:get subscription msgs success = " +
                                subscriptionEntityServer);

                        if (null == subscriptionEntityServer) {
                            return;
                        }

                        // Each returned message is inserted with false as the third argument. The
                        // subscription is inserted only when no local row matches its code and
                        // category type, then its parent conversation is added and op type 1 is
                        // announced.
                        if (null != pushMsgEntityList && !pushMsgEntityList.isEmpty()) {
                            int size = pushMsgEntityList.size();
                            for (int i = 0; i < size; i++) {
                                DataBaseManager.insertPushMsg(context, pushMsgEntityList.get(i), false);
                            }

                            SubscriptionEntity existSubscription = DataBaseManager.querySubscriptionItem(context, subscriptionEntityServer
                                    .getSubscriptionCode(), subscriptionEntityServer.getCategoryType());
                            SuningLog.i(TAG, "existSubscription=" + existSubscription);
                            // 本地未订阅
                            if (null == existSubscription) {
                                DataBaseManager.insertSubscriptionInfo(context, subscriptionEntityServer);
                            }

                            DataBaseManager.addConversation(context, subscriptionEntityServer.getParent(), false);
                            doSubscriptionOpNotify(1, subscriptionEntityServer);
                        } else {
                            // No messages returned: the server's welcome text is stored as a
                            // single message instead.
                            subscriptionInfoOperate(subscriptionEntityServer, welcomeTime);
                        }
                    }

                    @Override
                    public void onFailed(SubscriptionEntity subscriptionEntityServer) {
                        SuningLog.w(TAG, "_class#OnQueryFirstSubscriptionMsgListener:get subscriptionMsgEntityList failed");
                        // A failed message query is handled the same way as an empty result.
                        subscriptionInfoOperate(subscriptionEntityServer, welcomeTime);
                    }
                };
    }

    public SubscriptionBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    /**
     * _fun #request: 报文发送
     *
     * @param packet 消息发送
     */
    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request:" + "packet is empty");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (null == header || null == body) {
            SuningLog.w(TAG, "_fun#request:" + "header or body is empty");
            return;
        }

        SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
        subscriptionEntity.setSubscriptionCode((String) getValue(body, "categoryCode"));
        // Numbers in the body are read as Double and truncated with intValue, and a missing one
        // becomes 0; e.g. categoryType 2.0 gives 2.
        Double categoryFrom = (Double) getValue(body, "categoryFrom");
        subscriptionEntity.setSubscriptionType((null == categoryFrom) ? 0 : categoryFrom.intValue());
        Double categoryType = (Double) getValue(body, "categoryType");
        subscriptionEntity.setCategoryType((null == categoryType) ? 0 : categoryType.intValue());
        // The header date becomes the welcome message time.
        long welcomeTime = DataUtils.getMessageTime(header.getDate());

        Double eventTypeDouble = ((Double) getValue(body, "eventType"));
        int eventType = (null == eventTypeDouble) ? 0 : eventTypeDouble.intValue();
        subscriptionEntity.setEventType(eventType);
        subscriptionEntity.setCurrentUserId((String) getValue(body, "userCode"));
        subscriptionEntity.setAppCode((String) getValue(body, "appCode"));
        SuningLog.i(TAG, "_fun#request:" + "subscriptionEntity create entity = " + subscriptionEntity);

        // The local row for the same code and category type decides whether anything needs to
        // change.
        SubscriptionEntity subscriptionEntityLocal = DataBaseManager.querySubscriptionItem(context, subscriptionEntity
                .getSubscriptionCode(), subscriptionEntity.getCategoryType());
        if (1 == subscriptionEntity.getEventType()) {
            // Only an unknown subscription is fetched, so a repeated subscribe notice does
            // nothing; the network work runs on a new thread, not the caller's.
            if (null == subscriptionEntityLocal) {
                new Thread(new SubscriptionOperateRunnable(context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity
                        .getCategoryType(), welcomeTime)).start();
            }
        } else if (2 == subscriptionEntity.getEventType()) {
            if (null != subscriptionEntityLocal) {
                // Notifications of unread messages are cancelled by their last message id before
                // the messages are deleted.
                List<NoticeMsgEntity> noticeMsgList = DataBaseManager.queryPushSubNoticeUnReadMsg(context, subscriptionEntity.getSubscriptionCode(),
                        subscriptionEntity.getCategoryType());
                if (null != noticeMsgList && noticeMsgList.size() > 0) {
                    for (int i = 0; i < noticeMsgList.size(); i++) {
                        NoticeMsgEntity noticeMsgEntity = noticeMsgList.get(i);
                        NoticeUtil.cancelNotice(context, noticeMsgEntity.getLastMsgId());
                    }
                }

                // Push messages are deleted first, then the subscription row that matches the
                // entity built from the body.
                DataBaseManager.deletePushMessage(context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());
                DataBaseManager.deleteSubscriptionInfo(context, subscriptionEntity);

                // The event carries the local entity read before deletion, not the one built from
                // the body.
                doSubscriptionOpNotify(2, subscriptionEntityLocal);
            }
        }
    }

    /**
     * Any type other than 1 is sent as op type 2, and each event gets a fresh random UUID as its
     * id.
     */
    private void doSubscriptionOpNotify(int type, SubscriptionEntity subscriptionEntity) {
        SubscriptionOpEvent subscriptionOpEvent = new SubscriptionOpEvent(MsgAction.ACTION_OUT_OP_SUBSCRIPTION, UUID.randomUUID().toString());
        if (type == 1) {
            subscriptionOpEvent.setOpType(1);
        } else {
            subscriptionOpEvent.setOpType(2);
        }
        subscriptionOpEvent.setSubscription(subscriptionEntity);
        EventNotifier.getInstance().notifyEvent(subscriptionOpEvent);
    }

    /**
     * Builds one read welcome message from the server entity: the channel id is the subscription
     * code, the content is its welcomes and the template is "100"; a welcomeTime of 0 is replaced
     * by DataUtils.getStepMessageTime().
     */
    private void subscriptionInfoOperate(SubscriptionEntity subscriptionEntityServer, long welcomeTime) {
        SuningLog.i(TAG, "_fun#subscriptionInfoOperate:" + "subscriptionEntity=" + subscriptionEntityServer);

        PushMsgEntity pushMsgEntity = new PushMsgEntity();
        pushMsgEntity.setSubscriptionType(subscriptionEntityServer.getSubscriptionType());
        pushMsgEntity.setChannelId(subscriptionEntityServer.getSubscriptionCode());
        pushMsgEntity.setCategoryType(subscriptionEntityServer.getCategoryType());
        pushMsgEntity.setMsgContent(subscriptionEntityServer.getWelcomes());
        pushMsgEntity.setMsgTime(welcomeTime == 0 ? DataUtils.getStepMessageTime() : welcomeTime);
        pushMsgEntity.setMsgTemplet("100");
        pushMsgEntity.setReadState(1);
        DataBaseManager.insertPushMsg(context, pushMsgEntity, false);
        // Here the subscription is inserted without the existence check used when messages are
        // returned.
        DataBaseManager.insertSubscriptionInfo(context, subscriptionEntityServer);
        // The parent conversation is added only when the entity has one.
        if (null != subscriptionEntityServer.getParent()) {
            DataBaseManager.addConversation(context, subscriptionEntityServer.getParent(), false);
        }
        doSubscriptionOpNotify(1, subscriptionEntityServer);
    }

    /**
     * Type code reported for this business.
     */
    @Override
    public String getBizType() {
        return "0023";
    }
}
