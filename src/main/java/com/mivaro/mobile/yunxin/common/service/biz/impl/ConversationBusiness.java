/*
 * Handles conversation-create packets. It copies the body fields into a ConversationInfoEntity and
 * picks a message time that falls after the last message already stored for the channel. If the
 * channel's conversation is already stored, it updates that record on the calling thread.
 * Otherwise it starts a thread that fetches channel and customer info and stores a new
 * conversation. Either path then runs doConversationCreateBusiness, which writes the service-start
 * and welcome messages, the customer record and the events. pullChatLabel runs after it to replace
 * the channel's robot labels and send a refresh event.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelAndCustomerInfoQueryProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EvaluationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.RefreshChatLabelEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 会话创建业务处理
 * 
 */
public class ConversationBusiness extends AbstractBusiness {

    private static final String TAG = "ConversationBusiness";

    public ConversationBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0004";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void request(Packet<Map<String, ?>> packet) {

        // A null packet is logged and dropped, and nothing is stored or sent.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response:packet is empty");
            return;
        }

        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();

        // Both parts are required because the header gives the date, id and recipient used below,
        // and the body gives every conversation field.
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#response:header or body is empty");
            return;
        }

        // Each body value is cast to String, so a value of any other type would throw
        // ClassCastException here.
        ConversationInfoEntity conversationInfo = new ConversationInfoEntity();
        conversationInfo.setCompanyId((String) body.get("companyId"));
        conversationInfo.setChannelId((String) body.get("channelId"));
        conversationInfo.setChatId((String) body.get("chatId"));
        conversationInfo.setCustNo((String) body.get("custNo"));
        conversationInfo.setCustNike((String) body.get("custNike"));

        // Later, a chatFlag of "3" keeps the stored queue data, and any other value, null
        // included, clears it.
        String userPassLableFlag = (String) body.get("chatFlag");
        conversationInfo.setChatFlag(userPassLableFlag);

        conversationInfo.setCustIP((String) body.get("custIP"));
        conversationInfo.setCustArea((String) body.get("custArea"));
        conversationInfo.setAccessSource((String) body.get("accessSource"));
        conversationInfo.setOrderNo((String) body.get("orderNo"));
        conversationInfo.setProductNo((String) body.get("productNo"));
        conversationInfo.setCustType((String) body.get("custType"));
        conversationInfo.setUserId((String) body.get("userId"));
        conversationInfo.setUserPIC((String) body.get("userPIC"));
        // The welcome text and nick are not kept on the entity. They are passed separately into
        // doConversationCreateBusiness and the runnable.
        String userWelcome = (String) body.get("userWelcome");
        String userNick = (String) body.get("userNick");

        SuningLog.i(TAG, "_fun#response:conversation create entity = " + conversationInfo);
        SuningLog.i(TAG, "_fun#response:userWelcome  = " + userWelcome);
        SuningLog.i(TAG, "_fun#response:userNick  = " + userNick);

        long msgTime = DataUtils.getMessageTime(header.getDate());

        // This keeps the new messages after what is already stored. For example, if the header
        // gives 900 and the channel's last stored time is 1000, msgTime becomes 1001. The welcome
        // message then gets 1003.
        if (context != null) {
            long lastMsgTime = DataBaseManager.queryLastMessageTime(context, conversationInfo.getChannelId());
            if (lastMsgTime > msgTime) {
                msgTime = lastMsgTime + 1;
            }
        }

        ConversationEntity existConversation =
                DataBaseManager.queryConversationByChannelId(context, conversationInfo.getChannelId());

        // The conversation is already stored, so no channel query is needed. Only the chat,
        // contact and company ids from this packet overwrite the stored record before the
        // follow-up work.
        if (existConversation != null) {
            // 会话已存在于本地，直接处理，不再查询频道信息
            existConversation.setChatId(conversationInfo.getChatId());
            existConversation.setContactId(conversationInfo.getUserId());
            existConversation.setContactNo(conversationInfo.getUserId());
            existConversation.setCompanyID(conversationInfo.getCompanyId());
            DataBaseManager.updateConversation(context, existConversation);
            // Evaluation messages for the channel are deleted before any messages for the new chat
            // are written.
            DataBaseManager.deleteEvaluationMsgByChannelId(context, conversationInfo.getChannelId());

            doConversationCreateBusiness(existConversation, conversationInfo, header.getId(), header.getTo(), userNick,
                    userWelcome, msgTime);
            // Labels are requested with the stored contact type, which decides the pull type in
            // doQueryRobotLabels.
            pullChatLabel(context, conversationInfo, existConversation.getContactType());
        } else {
            // The channel query runs on a new thread and request does not wait for it. The
            // conversation is stored, and the create business runs, only if that query succeeds
            // with a channel.
            new Thread(new QueryChannelInfoRunnable(conversationInfo, header.getId(), header.getTo(), userNick,
                    userWelcome, msgTime)).start();
        }

    }

    /**
     * 根据当前会话的联系人类型拉取智能机器人标签
     * 
     * @param context
     * @param conversation
     * @param contactType
     */
    public void pullChatLabel(Context context, ConversationInfoEntity conversation, String contactType) {
        // When either argument is null, nothing is requested and the stored labels stay as they
        // are.
        if (context == null || conversation == null) {
            return;
        }
        String chatFlag = conversation.getChatFlag();
        // The flag is only logged and does not change the request below.
        SuningLog.e(TAG, "fun#pullChatLabel flag :" + chatFlag);

        doQueryRobotLabels(context, conversation, contactType);

    }

    /**
     * 请求智能机器人标签拉取
     * 
     * @param context
     * @param conversationInfoEntity
     * @param contactType
     */
    public void doQueryRobotLabels(final Context context, final ConversationInfoEntity conversationInfoEntity,
            String contactType) {

        // A channel id is required because it is both a query parameter and the key for deleting
        // stored labels.
        if (context == null || conversationInfoEntity == null
                || TextUtils.isEmpty(conversationInfoEntity.getChannelId())) {
            SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
            return;
        }
        //智能机器人开关关闭，则不需要请求
        if (YxSwitchManager.getInstance().isNewRobotSwitchClosed(context)) {
            SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
            return;
        }

        // Contact type maps to pull type like this: empty or "1" gives "0", "2" gives "1", and "3"
        // gives "2". Any other value keeps the default "0".
        String pullType = "0";
        if (TextUtils.isEmpty(contactType)) {
            pullType = "0";
        } else if ("1".equals(contactType)) {
            pullType = "0";
        } else if ("2".equals(contactType)) {
            pullType = "1";
        } else if ("3".equals(contactType)) {
            pullType = "2";
        }

        RobotFirstLoadProcessor queryChannelInfoProcessor = new RobotFirstLoadProcessor(context, new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {

            @Override
            public void onResult(final RobotFirstLoadResult result, boolean hasNext, MsgEntity nextMsg) {

                // Labels are deleted before the result is checked. An empty or missing result
                // therefore leaves the channel with no labels and still sends a refresh event.
                DataBaseManager.deleteChatLabel(context, conversationInfoEntity.getChannelId());
                if (result == null || result.getLabelEntityList() == null || result.getLabelEntityList().isEmpty()) {
                    ConversationBusiness.this.notifyChat();
                    return;
                }
                // The inserts run through TaskManager, and the refresh event is sent only after
                // the loop ends. If an insert throws, the loop stops and no refresh event is sent.
                TaskManager.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        try {
                            List<ChatLabelEntity> labels = result.getLabelEntityList();
                            SuningLog.w(TAG, "_class#getLabelEntityList:" + labels);
                            for (ChatLabelEntity labelEntity : labels) {
                                // Each label is stored with the customer number, while the delete
                                // above uses the channel id.
                                DataBaseManager.insertChatLabel(context, conversationInfoEntity.getCustNo(), labelEntity);
                            }
                            ConversationBusiness.this.notifyChat();
                        } catch (Exception e) {
                        }
                    }
                });
            }

        });

        // The channel id, customer number, company id and mapped pull type from this conversation
        // go into the request.
        queryChannelInfoProcessor.post("", conversationInfoEntity.getChannelId(), conversationInfoEntity.getCustNo(),
                conversationInfoEntity.getCompanyId(), pullType);
    }

    /**
     * This sends a label-refresh event with an empty id and chat type "1". Both label paths call
     * it once their database work is done.
     */
    private void notifyChat() {
        RefreshChatLabelEvent event =
                new RefreshChatLabelEvent(MsgAction.ACTION_REFRESH_CHAT_LABEL, "");
        event.setChatType("1");
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * 
     * 会话建立后续业务处理
     * 
     * @param conversation
     * @param conversationInfo
     * @param msgId
     * @param originator
     * @param userNick
     * @param userWelcome
     * @param msgTime
     */
    private void doConversationCreateBusiness(ConversationEntity conversation, ConversationInfoEntity conversationInfo,
            String msgId, String originator, String userNick, String userWelcome, long msgTime) {

        // 会话标志不为"3"时清除排队信息
        if (!"3".equals(conversationInfo.getChatFlag())) {
            String idKey = YunxinPreferenceUtil.getMsgKey(conversationInfo.getCustNo(),
                    conversationInfo.getChannelId(), "queue");
            String lineKey = YunxinPreferenceUtil.getQueueMsgKey(conversationInfo.getCustNo(),
                    conversationInfo.getChannelId(), "chat_lineup");
            YunxinPreferenceUtil.clearQueueMsg(context, idKey, lineKey);
        }

        // The contact name, or an empty string when it has none, becomes the main content of the
        // service-start message.
        String headImageName = TextUtils.isEmpty(conversation.getContactName()) ? "" : conversation.getContactName();
        // The avatar URL is the configured prefix joined to userPIC, or an empty string when
        // userPIC is empty. The same value is used for both messages and the customer record.
        String userPicHeadImgUrl =
                TextUtils.isEmpty(conversationInfo.getUserPIC()) ? "" : YunxinChatConfig.getInstance(context)
                        .getChatTimelyYunXinCustomerHeadImagPrefixUrl() + conversationInfo.getUserPIC();

        // Messages are written only when no "211" message is stored for this chat, so a repeated
        // create packet adds no second service-start or welcome message. The guard relies on the
        // "211" insert below, which is skipped when a "104" message exists.
        if (!DataBaseManager.existMessageTypeByChatId(context, conversationInfo.getChatId(), "211")) {

            // Without this, a null nick would give "null为您服务". With a nick of "A", the text is
            // "A为您服务". This is the only place userNick is replaced. When this branch is skipped,
            // the customer record gets the nick as received.
            if (TextUtils.isEmpty(userNick)) {
                userNick = "";
            }

            MsgEntity conversationCreateMsg =
                    buildConversationCreateMsg(conversationInfo.getChannelId(), conversationInfo.getChatId(),
                            conversationInfo.getCompanyId(), conversationInfo.getUserId(), originator, headImageName, userNick
                                    + "为您服务", "211", userPicHeadImgUrl, msgTime);

            // If the chat already has a "104" message, the service-start message is not stored. It
            // is marked with existDbFlag 0 but is still broadcast below.
            if (!DataBaseManager.existMessageTypeByChatId(context, conversationInfo.getChatId(), "104")) {
                DataBaseManager.insertMessage(context, conversationCreateMsg);
            } else {
                conversationCreateMsg.setExistDbFlag(0);
            }
            // The event carries the entity itself, so listeners get the message even when it was
            // not written to the database.
            ReceiveMsgEvent event = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, conversationCreateMsg.getMsgId());
            event.setChatType("1");
            event.setMsgEntity(conversationCreateMsg);
            EventNotifier.getInstance().notifyEvent(event);

            // The welcome text becomes a message of its own at msgTime + 2, so it sorts after the
            // service-start message at msgTime. Unlike that message, it is always stored.
            if (!TextUtils.isEmpty(userWelcome)) {
                MsgEntity welcomeMsg =
                        this.buildConversationCreateMsg(conversationInfo.getChannelId(), conversationInfo.getChatId(),
                                conversationInfo.getCompanyId(), conversationInfo.getUserId(), originator, userWelcome, null,
                                "100", userPicHeadImgUrl, msgTime + 2);
                DataBaseManager.insertMessage(context, welcomeMsg);
                ReceiveMsgEvent event1 = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, welcomeMsg.getMsgId());
                event1.setMsgEntity(welcomeMsg);
                event1.setChatType("1");
                EventNotifier.getInstance().notifyEvent(event1);
            }
        }

        // The customer is looked up by channel and user id. It is inserted when missing and
        // updated otherwise, and both ways mark it as able to evaluate and take this packet's nick
        // and avatar.
        CustomerInfoEntity existCustomerInfo =
                DataBaseManager.queryCustomerByUserId(context, conversationInfo.getChannelId(),
                        conversationInfo.getUserId());

        SuningLog.i(TAG, "_fun#response:existCustomerInfo  = " + existCustomerInfo);

        if (existCustomerInfo == null) {
            CustomerInfoEntity newCustomerInfo = new CustomerInfoEntity();
            newCustomerInfo.setLoginId(conversationInfo.getCustNo());
            newCustomerInfo.setChannelId(conversationInfo.getChannelId());
            newCustomerInfo.setUserId(conversationInfo.getUserId());
            newCustomerInfo.setChatId(conversationInfo.getChatId());
            newCustomerInfo.setNickName(userNick);
            newCustomerInfo.setCanEvaluation("1");
            newCustomerInfo.setCompanyId(conversationInfo.getCompanyId());
            newCustomerInfo.setCustomerCardImg(userPicHeadImgUrl);
            DataBaseManager.insertCustomerInfo(context, newCustomerInfo);
        } else {
            existCustomerInfo.setLoginId(conversationInfo.getCustNo());
            existCustomerInfo.setChannelId(conversationInfo.getChannelId());
            existCustomerInfo.setChatId(conversationInfo.getChatId());
            existCustomerInfo.setCanEvaluation("1");
            existCustomerInfo.setUserId(conversationInfo.getUserId());
            existCustomerInfo.setNickName(userNick);
            existCustomerInfo.setCustomerCardImg(userPicHeadImgUrl);
            DataBaseManager.updateCustomerInfo(context, existCustomerInfo);
        }
        // No packet id applies here, so a random UUID identifies the event that turns on
        // evaluation for the channel.
        EvaluationEvent evaluationEvent =
                new EvaluationEvent(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, UUID.randomUUID().toString());
        evaluationEvent.setCanEvaluation(true);
        evaluationEvent.setChannelId(conversationInfo.getChannelId());
        EventNotifier.getInstance().notifyEvent(evaluationEvent);

        // The create event is sent last, after all database writes, and carries the packet id and
        // the parsed conversation info.
        EventNotifier.getInstance().notifyEvent(
                new ConversationEvent(MsgAction.ACTION_IN_CONVERSATION_CREATE, msgId, conversationInfo));
    }

    /**
     * This builds a received, unread message that has already succeeded. headImageName becomes the
     * main content and getInfo the second content. contactNo is set as the sender, and the from
     * argument, the packet header's recipient, is set as the receiver.
     */
    private MsgEntity buildConversationCreateMsg(String channelId, String conversationId, String companyId,
            String contactNo, String from, String headImageName, String getInfo, String msgType, String headImageUrl,
            long msgTime) {
        MsgEntity conversationCreateMsg = new MsgEntity();
        conversationCreateMsg.setMsgTime(msgTime);
        conversationCreateMsg.setMsgContent(headImageName);
        conversationCreateMsg.setMsgContent1(getInfo);
        conversationCreateMsg.setChatId(conversationId);
        conversationCreateMsg.setContactNo(contactNo);
        conversationCreateMsg.setChannelId(channelId);
        conversationCreateMsg.setChatType("1");
        conversationCreateMsg.setFrom(contactNo);
        conversationCreateMsg.setTo(from);
        conversationCreateMsg.setMsgType(msgType);
        conversationCreateMsg.setReadState(0);
        conversationCreateMsg.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        conversationCreateMsg.setCompanyId(companyId);
        conversationCreateMsg.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        conversationCreateMsg.setMsgHeaderUrl(headImageUrl);
        return conversationCreateMsg;
    }

    /**
     * Holds the packet data the background thread needs: the parsed info, the header id and
     * recipient, the nick and welcome text, and the adjusted message time.
     */
    public class QueryChannelInfoRunnable implements Runnable {

        private ConversationInfoEntity conversationInfoEntity;
        private String id;
        private String userNick;
        private String to;
        private String userWelcome;
        private long msgTime;

        public QueryChannelInfoRunnable(ConversationInfoEntity conversationInfoEntity, String id, String to,
                String userNick, String userWelcome, long msgTime) {
            this.conversationInfoEntity = conversationInfoEntity;
            this.id = id;
            this.userNick = userNick;
            this.to = to;
            this.userWelcome = userWelcome;
            this.msgTime = msgTime;
        }

        /**
         * This posts a query by channel id alone, passing null as the second argument. Without a
         * channel id it returns before posting, and the listener is never called.
         */
        public void doQueryChannelAndCustomerInfo(
                ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener) {

            if (conversationInfoEntity == null || TextUtils.isEmpty(conversationInfoEntity.getChannelId())) {
                SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
                return;
            }

            ChannelAndCustomerInfoQueryProcessor queryChannelInfoProcessor = new ChannelAndCustomerInfoQueryProcessor(
                    context, listener);
            queryChannelInfoProcessor.post(conversationInfoEntity.getChannelId(), null);
        }

        @Override
        public void run() {
            // On success, a new conversation is built from the server's channel data and this
            // packet's ids. It is stored, and then the same create business and label pull as the
            // stored-conversation path run.
            doQueryChannelAndCustomerInfo(new ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener() {

                @Override
                public void onSuccess(ChannelInfoEntity channelEntity, CustomerInfoEntity customerInfoEntity) {
                    SuningLog.i(TAG, "_class#QueryChannelInfoRunnable:query channel info :" + channelEntity);
                    SuningLog.i(TAG, "_class#QueryChannelInfoRunnable:query customer info :" + customerInfoEntity);

                    // Without channel data nothing is stored, and neither the create business nor
                    // the label pull runs.
                    if (channelEntity == null) {
                        return;
                    }
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setChannelId(channelEntity.getChannelId());
                    conversationEntity.setChannelState(channelEntity.getDirect());
                    conversationEntity.setContactName(channelEntity.getChannelName());
                    conversationEntity.setContactUrl(channelEntity.getChannelLogo());
                    conversationEntity.setCompanyID(channelEntity.getCompanyId());
                    // The contact type comes from the company type and later decides the label
                    // pull type.
                    conversationEntity.setContactType(ConversationUtils.getConversationContactType(channelEntity
                            .getCompanyType()));
                    conversationEntity.setChannelType(channelEntity.getChannelType());
                    conversationEntity.setChannelChildType(channelEntity.getChannelChildType());
                    conversationEntity.setIntelligenceAssociate(channelEntity.getIntelligenceAssociate());
                    conversationEntity.setChannelTitleAnim(channelEntity.getChannelTitleAnim());
                    conversationEntity.setBusinessNavSwitch(channelEntity.getBusinessNavSwitch());
                    conversationEntity.setChatId(conversationInfoEntity.getChatId());
                    conversationEntity.setContactId(conversationInfoEntity.getUserId());
                    conversationEntity.setContactNo(conversationInfoEntity.getUserId());
                    conversationEntity.setShopCode(channelEntity.getSupplierCode());
                    DataBaseManager.addConversation(context, conversationEntity, false);
                    // The last-update mark for the channel is saved right after the new
                    // conversation is stored, and before the messages are written.
                    YunxinPreferenceUtil.saveLastupdate(context, conversationEntity.getChannelId());
                    doConversationCreateBusiness(conversationEntity, conversationInfoEntity, id, to, userNick,
                            userWelcome, msgTime);
                    pullChatLabel(context, conversationInfoEntity, conversationEntity.getContactType());

                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed query is only logged, so no conversation, messages, customer record
                    // or events result from this packet.
                    SuningLog.e(TAG, "_class#QueryChannelInfoRunnable:query channel info failed errorCode = " + errorCode);

                }

            });

        }

    }

}
