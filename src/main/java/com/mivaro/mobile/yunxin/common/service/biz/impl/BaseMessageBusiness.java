/*
 * Shared pipeline for incoming reply packets. response checks the packet and then calls the
 * subclass hooks in a fixed order: prepareBuilding, buildMsgFromBody, isUselessMsg and handleMsg.
 * It stops on a null packet, header, body or entity, or on a message judged useless. Subclasses
 * build entities with commonBuild, then use the helpers to detect duplicates, store messages, post
 * receive events and open a pop-up. Unread-count notices are throttled through a Handler and run
 * on TaskManager. queryingChannelsAndCustomersCaches holds per-key message queues that subclasses
 * in this package share.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.MsgHasReadHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseMessageBusiness extends AbstractBusiness {
    private static final String TAG = "BaseMessageBusiness";

    protected YXUserService userService;
    /**
     * Package-visible so subclasses here can fill and drain it. Keys come from
     * getQueryInfoCacheKey, and the concurrent map and queues let several threads touch them at
     * once.
     */
    Map<String, ConcurrentLinkedQueue<MsgEntity>> queryingChannelsAndCustomersCaches = new ConcurrentHashMap<>();

    /**
     * Handler what codes. doMsgNotify maps 1001 to type 0 and 1002 to type 1 for the notice
     * runnable.
     */
    static final int MSG_NOTIFY_UNREAD_COUNT = 1001;
    static final int MSG_NOTIFY_POINT_UNREAD_COUNT = 1002;

    @SuppressLint ("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgInt = msg.what;
            if (MSG_NOTIFY_UNREAD_COUNT == msgInt) {
                final String customerId = (String) msg.obj;
                doMsgNotify(customerId, false);
            } else if (MSG_NOTIFY_POINT_UNREAD_COUNT == msgInt) {
                final String customerId = (String) msg.obj;
                doMsgNotify(customerId, true);
            }
        }
    };

    public BaseMessageBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    private void doMsgNotify(String customerId, boolean type) {
        SuningLog.i(TAG, "doMsgNotify = " + customerId);
        // The boolean becomes the runnable's last argument: true gives 1 and false gives 0. The
        // work itself runs through TaskManager rather than on the handler's thread.
        MsgUnreadNumNoticeRunnable runnable = new MsgUnreadNumNoticeRunnable(context, userService, customerId, type ? 1 : 0);
        TaskManager.execute(runnable);
    }

    /**
     * Called once with the same body just before buildMsgFromBody, so a subclass can set up any
     * state the build step reads.
     */
    protected abstract void prepareBuilding(Map<String, ?> packetBody);

    protected abstract MsgEntity buildMsgFromBody(Header header, Map<String, ?> packetBody);

    /**
     * Returning true drops the entity before handleMsg. This is where subclasses filter out
     * messages they neither store nor show.
     */
    protected abstract boolean isUselessMsg(MsgEntity msgEntity);

    protected abstract void handleMsg(MsgEntity msgEntity);

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        SuningLog.w(TAG, "_fun#response: packet = " + packet);
        if (null == packet) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            // Uses the same failure code as the header-or-body case, so both empty-packet cases
            // are counted together.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> packetBody = packet.getBody();
        if (header == null || packetBody == null) {
            SuningLog.w(TAG, "_fun#response: header or body is null");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100022"), "消息报文为空");
            return;
        }
        // A null entity from the build step ends the flow with only a warning log and no failure
        // statistic.
        prepareBuilding(packetBody);
        MsgEntity msgEntity = buildMsgFromBody(header, packetBody);
        if (null == msgEntity) {
            SuningLog.w(TAG, "_fun#response: build msg is empty");
            return;
        }

        if (isUselessMsg(msgEntity)) {
            return;
        }

        handleMsg(msgEntity);
    }


    MsgEntity commonBuild(Header header, Map<String, ?> packetBody) {
        MsgEntity msgEntity = new MsgEntity();
        // Header ids lose their "@" suffix so they can be compared with the bare id from
        // getUserId.
        String sender = getCustomerUserId(header.getFrom());
        String receiver = getCustomerUserId(header.getTo());
        msgEntity.setChatId((String) packetBody.get("chatID"));
        //发送方是当前用户
        if (getUserId().equals(sender)) {
            // This is an echo of the user's own message: the peer is the receiver, and the entity
            // is marked read, sent and successful with the target app code.
            msgEntity.setContactNo(receiver);
            msgEntity.setReadState(1);
            msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
            msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
            msgEntity.setAppCode(header.getTappCode());
        } else {
            msgEntity.setContactNo(sender);
            // For incoming messages, a missing "readed" value counts as unread. For example,
            // absent gives 0 and true gives 1. A non-Boolean value would fail the cast here.
            Boolean readState = getValue(packetBody, "readed");
            if (null == readState) {
                readState = false;
            }
            msgEntity.setReadState(readState ? 1 : 0);
            msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
            msgEntity.setAppCode(header.getFappCode());
        }
        msgEntity.setFrom(sender);
        msgEntity.setTo(receiver);
        msgEntity.setCompanyId((String) packetBody.get("companyId"));
        msgEntity.setMsgId((String) packetBody.get("msgID"));
        msgEntity.setChatType((String) packetBody.get("chatType"));

        msgEntity.setDeviceType((String) packetBody.get("deviceType"));
        msgEntity.setChannelId((String) packetBody.get("channelId"));
        msgEntity.setOldChannelId((String) packetBody.get("oldChannelId"));
        msgEntity.setOldChatId((String) packetBody.get("oldChatId"));

        msgEntity.setMsgTime(DataUtils.getMessageTime(header.getDate()));
        // msgVersion arrives as a String and is turned into a long by parseLongValue.
        msgEntity.setMsgVersion(StringUtils.parseLongValue((String) getValue(packetBody, "msgVersion")));

        msgEntity.setMsgType((String) packetBody.get("msgType"));
        String oldChatFlag = (String) packetBody.get("oldChatFlag");
        msgEntity.setOldChatFlag(oldChatFlag);
        return msgEntity;
    }

    boolean localExistMsg(MsgEntity msgEntity) {
        // The duplicate check is by message id only, against the local database.
        boolean localExist = DataBaseManager.existMessageByMsgId(context, msgEntity.getMsgId());
        SuningLog.i(TAG, "_fun#doNewMsgBusiness:receive new message exist = " + localExist);
        return localExist;
    }

    ConversationEntity getConversationFromMsg(MsgEntity msgEntity) {
        // Copies the conversation identity from the message. The contact number fills both
        // contactNo and contactId.
        ConversationEntity conversationEntity = new ConversationEntity();
        conversationEntity.setChannelId(msgEntity.getChannelId());
        conversationEntity.setContactNo(msgEntity.getContactNo());
        conversationEntity.setChatId(msgEntity.getChatId());
        conversationEntity.setCompanyID(msgEntity.getCompanyId());
        conversationEntity.setContactId(msgEntity.getContactNo());
        conversationEntity.setChartType(msgEntity.getChatType());
        return conversationEntity;
    }

    void saveMessage(MsgEntity msgEntity) {
        // The read state is updated in the database even for the welcome robot message, which is
        // then not inserted.
        MsgHasReadHelper.receiveMsgUpdateReadStateInDB(context, msgEntity);
        //欢迎用语，不进行入库
        if (isOpenDialogRobotMsg(msgEntity)) {
            return;
        }
        DataBaseManager.insertMessage(context, msgEntity);
    }

    /**
     * True only for msgType "140" whose robot template init is "openDialog". A null entity or
     * template gives false.
     */
    public static boolean isOpenDialogRobotMsg(MsgEntity msgEntity) {
        SuningLog.i(TAG, "fun#isOpenDialogRobotMsg MsgEntity");
        if (msgEntity != null && "140".equals(msgEntity.getMsgType())) {
            RobotMsgTemplate robotMsgTemplate = msgEntity.getRobotMsgTemplate();
            if (robotMsgTemplate != null && "openDialog".equals(robotMsgTemplate.getInit())) {
                return true;
            }
        }
        return false;
    }

    void launchPopMessage(ConversationEntity conversationEntity, MsgEntity msgEntity) {
        // Each check below returns early. A pop-up appears only for a received message while the
        // app is in the foreground and every config, server and local switch allows it.
        if (conversationEntity == null || msgEntity == null || context == null) {
            SuningLog.d(TAG, "_fun#launchPopMessage conversation or msgEntity or context is null");
            return;
        }
        if (msgEntity.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_SEND) {
            SuningLog.d(TAG, "_fun#launchPopMessage msgEntity is send");
            return;
        }
        if (isBackground()) {
            SuningLog.d(TAG, "_fun#launchPopMessage suning.ebuy is background");
            return;
        }
        if (!YunxinChatConfig.getInstance(context).isShowPopMessage()) {
            SuningLog.d(TAG, "_fun#launchPopMessage yunxin activity is top");
            return;
        }
        if (!YxSwitchManager.getInstance().getNeedShowPopMessageSwitch(context)) {
            SuningLog.d(TAG, "_fun#launchPopMessage server switch = " + YxSwitchManager.getInstance().getNeedShowPopMessageSwitch(context));
            return;
        }
        if (!YunxinPreferenceUtil.getServerMsgSwitch(context)) {
            SuningLog.d(TAG, "_fun#launchPopMessage local switch = " + YunxinPreferenceUtil.getServerMsgSwitch(context));
            return;
        }
        if (!NoticeUtil.getPopRemindSwitch()) {
            SuningLog.d(TAG, "_fun#launchPopMessage pop switch = " + NoticeUtil.getPopRemindSwitch());
            return;
        }
        // Note the sense of this check: a true result ends the method.
        if (MessageUtils.isShowPopMessage(msgEntity)) {
            SuningLog.d(TAG, "_fun#launchPopMessage message timeout");
            return;
        }

        if (MessageUtils.isXiaoBingMsg(msgEntity)) {
            return;
        }
        // Only conversations with chart type "1" get a pop-up.
        if (! "1".equals(conversationEntity.getChartType())) {
            SuningLog.d(TAG, "_fun#launchPopMessage conversation chartType = " + conversationEntity.getChartType());
            return;
        }
        // Types outside this list still pass when the entity's isShowTip is 1. Listed types always
        // pass this check.
        if (! ("100".equals(msgEntity.getMsgType()) || "101".equals(msgEntity.getMsgType()) ||
                "102".equals(msgEntity.getMsgType()) || "121".equals(msgEntity.getMsgType()) ||
                "122".equals(msgEntity.getMsgType()) || "131".equals(msgEntity.getMsgType()) ||
                "305".equals(msgEntity.getMsgType()) || "405".equals(msgEntity.getMsgType()) ||
                "408".equals(msgEntity.getMsgType()) || "407".equals(msgEntity.getMsgType()))) {
            SuningLog.d(TAG, "_fun#launchPopMessage msgEntity msgType = " + msgEntity.getMsgType());
            if (1 != msgEntity.getIsShowTip()) {
                return;
            }
        }
        try {
            // The activity starts as a new task because context need not be an activity. Any
            // Throwable from building or launching the intent is swallowed, so a failed pop-up
            // never interrupts message handling.
            DLIntent intent = new DLIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPluginPackage("com.mivaro.mobile.yunxin.ui");
            intent.setPluginClass("com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity");
            intent.putExtra("channelInfoMap", ConversationUtils.getIntentDataFromConversation(conversationEntity));
            intent.putExtra("msgType", msgEntity.getMsgType());
            String showContent = msgEntity.getMsgContent();
            // Type "305" shows its second content field instead of the main one.
            if ("305".equals(msgEntity.getMsgType())) {
                showContent = msgEntity.getMsgContent1();
            }
            intent.putExtra("msgContent", showContent);
            DLPluginManager.getInstance(context).launchPlugin(context, intent, "libcom_suning_ebuy_yunxin.apk");

        } catch (Throwable e) {
        }
    }

    boolean isBackground() {
        return YunXinDepend.getInstance().getAppIsBackground();
    }

    /**
     * msgEntity must be non-null, since its chat type is read for the event before EventNotifier
     * dispatches it.
     */
    void doReciveMsgNotify(MsgAction action, String msgType, MsgEntity msgEntity) {
        //通知收到新消息
        ReceiveMsgEvent event = new ReceiveMsgEvent(action, msgType);
        event.setMsgEntity(msgEntity);
        event.setChatType(msgEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(event);
    }

    void sendHandleMessage(int msgNum, long delayMillis, String str) {
        // Skips when a message with the same what code is already pending, so a burst of calls
        // collapses into one delayed notice. The later calls' customer ids are dropped. Example:
        // two 1001 calls within the delay give one notice for the first customer id.
        if (!handler.hasMessages(msgNum)) {
            Message message = new Message();
            message.what = msgNum;
            message.obj = str;
            handler.sendMessageDelayed(message, delayMillis);
        }
    }

    String getQueryInfoCacheKey(String customerId, String channelId) {
        // Example: ("123", "abc") gives "123_abc". Any empty part gives "", so every incomplete
        // pair maps to that same key.
        return (TextUtils.isEmpty(customerId) || TextUtils.isEmpty(channelId)) ?
                "" : customerId + "_" + channelId;
    }

    void removeQueryingChannelByCustomerId(String customerId) {
        if (TextUtils.isEmpty(customerId)) {
            return;
        }
        // Removing through the iterator is allowed on a ConcurrentHashMap while other threads
        // update it. Only entries whose whole key equals customerId are removed.
        Iterator<Map.Entry<String, ConcurrentLinkedQueue<MsgEntity>>> iterator = queryingChannelsAndCustomersCaches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ConcurrentLinkedQueue<MsgEntity>> entry = iterator.next();
            if (customerId.equals(entry.getKey())) {
                iterator.remove();
            }
        }
    }
}
