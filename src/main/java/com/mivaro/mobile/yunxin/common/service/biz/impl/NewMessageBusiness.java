package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.QueryChannelInfoByIdProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 拉取离线消息的回复(0002): body.msgList 每项是一条消息(发送方 from、接收方 to、时间 time、
 * msgVersion 及消息体字段)。新消息入库(未知渠道先查询渠道信息再建会话)、弹窗、通知界面与未读数;
 * 最后记下并确认最大的消息版本。
 */
public class NewMessageBusiness extends BaseMessageBusiness {

    private static final String TAG = "NewMessageBusiness";

    public NewMessageBusiness(Context context, YXUserService userService) {
        super(context, userService);
    }

    @Override
    public String getBizType() {
        return "0002";
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        if (packet == null || packet.getBody() == null) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            return;
        }
        Map<String, ?> body = packet.getBody();
        String retCode = (String) body.get("retCode");
        if (!TextUtils.isEmpty(retCode) && !"10001".equals(retCode)) {
            SuningLog.w(TAG, "_fun#response: retCode = " + retCode);
            return;
        }
        List<Map<String, ?>> msgList = getValue(body, "msgList");
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        long maxVersion = 0;
        MsgEntity last = null;
        for (Map<String, ?> item : msgList) {
            Header header = new Header();
            header.setFrom((String) item.get("from"));
            header.setTo((String) item.get("to"));
            header.setDate((String) item.get("time"));
            header.setFappCode((String) item.get("userAppCode"));
            header.setTappCode((String) item.get("userAppCode"));
            prepareBuilding(item);
            MsgEntity msgEntity = buildMsgFromBody(header, item);
            if (msgEntity == null) {
                continue;
            }
            if (msgEntity.getMsgVersion() > maxVersion) {
                maxVersion = msgEntity.getMsgVersion();
                last = msgEntity;
            }
            if (isUselessMsg(msgEntity)) {
                continue;
            }
            handleMsg(msgEntity);
        }
        if (last != null) {
            DataBaseManager.updateUserInfoMsgVersion(context, String.valueOf(maxVersion));
            sendConfirmMsgVersion(String.valueOf(maxVersion), last.getChatType(), last.getChatId(), "1");
        }
    }

    @Override
    protected void prepareBuilding(Map<String, ?> packetBody) {
    }

    @Override
    protected MsgEntity buildMsgFromBody(Header header, Map<String, ?> packetBody) {
        try {
            MsgEntity msg = commonBuild(header, packetBody);
            String content = (String) packetBody.get("msgCentent");
            msg.setMsgContent(content);
            if ("101".equals(msg.getMsgType()) || "121".equals(msg.getMsgType()) || "122".equals(msg.getMsgType())) {
                msg.setMsgContent1(content);
            }
            if (msg.getMsgVersion() == 0) {
                msg.setMsgVersion(StringUtils.parseLongValue((String) packetBody.get("msgVersion")));
            }
            return msg;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
            return null;
        }
    }

    @Override
    protected boolean isUselessMsg(MsgEntity msgEntity) {
        return TextUtils.isEmpty(msgEntity.getMsgId()) || TextUtils.isEmpty(msgEntity.getMsgType());
    }

    @Override
    protected void handleMsg(MsgEntity msg) {
        if ("3".equals(msg.getChatType())) {
            handlePointMsg(msg);
            return;
        }
        if (localExistMsg(msg)) {
            return;
        }
        ConversationEntity conversation = DataBaseManager.queryConversationByChannelId(context, msg.getChannelId());
        if (conversation != null) {
            msg.setMsgHeaderUrl(conversation.getContactUrl());
            saveMessage(msg);
            launchPopMessage(conversation, msg);
            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msg.getMsgId(), msg);
            if (MessageConstant.MsgDirect.DIRECT_RECIVE == msg.getMsgDirect()) {
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, msg.getChannelId());
            }
            return;
        }
        // 未知的渠道: 消息先缓存, 第一条去查询渠道信息, 查到后一起保存
        ConversationEntity channel = getConversationFromMsg(msg);
        String cacheKey = getQueryInfoCacheKey(channel.getChannelId(), "newMsg");
        ConcurrentLinkedQueue<MsgEntity> queue = queryingChannelsAndCustomersCaches.get(cacheKey);
        if (queue != null) {
            queue.offer(msg);
            return;
        }
        queue = new ConcurrentLinkedQueue<>();
        queue.offer(msg);
        queryingChannelsAndCustomersCaches.put(cacheKey, queue);
        TaskManager.execute(new QueryChannelInfo(channel, cacheKey));
    }

    /**
     * 查询渠道信息(名称、头像), 再保存缓存的消息和会话
     */
    private class QueryChannelInfo implements Runnable {

        private final ConversationEntity conversation;
        private final String cacheKey;

        QueryChannelInfo(ConversationEntity conversation, String cacheKey) {
            this.conversation = conversation;
            this.cacheKey = cacheKey;
        }

        @Override
        public void run() {
            QueryChannelInfoByIdProcessor processor = new QueryChannelInfoByIdProcessor(context);
            processor.setmChannelId(conversation.getChannelId());
            processor.post(new QueryChannelInfoByIdProcessor.OnQueryChannelInfoListener() {
                @Override
                public void onSuccess(ChannelInfoEntity channelInfo) {
                    saveChannelInfo(channelInfo);
                }

                @Override
                public void onFailed() {
                    SuningLog.w(TAG, "_class#QueryChannelInfo: query failed");
                    saveChannelInfo(null);
                }
            });
        }

        void saveChannelInfo(ChannelInfoEntity channelInfo) {
            if (channelInfo != null) {
                conversation.setChannelState(channelInfo.getDirect());
                conversation.setContactName(channelInfo.getChannelName());
                conversation.setContactUrl(channelInfo.getChannelLogo());
                conversation.setCompanyID(channelInfo.getCompanyId());
                conversation.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
                conversation.setShopCode(channelInfo.getSupplierCode());
                conversation.setChannelType(channelInfo.getChannelType());
            }
            ConcurrentLinkedQueue<MsgEntity> queue = queryingChannelsAndCustomersCaches.remove(cacheKey);
            boolean received = false;
            MsgEntity msg;
            DataBaseManager.addConversation(context, conversation, false);
            while (queue != null && (msg = queue.poll()) != null) {
                msg.setMsgHeaderUrl(conversation.getContactUrl());
                if (!DataBaseManager.existMessageByMsgId(context, msg.getMsgId())) {
                    saveMessage(msg);
                    launchPopMessage(conversation, msg);
                }
                doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msg.getMsgId(), msg);
                received |= MessageConstant.MsgDirect.DIRECT_RECIVE == msg.getMsgDirect();
            }
            if (received) {
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, conversation.getChannelId());
            }
        }
    }

    /**
     * 点对点消息: 存入好友消息表, 会话不存在时新建, 已存在时更新最后一条并加未读
     */
    private void handlePointMsg(MsgEntity msg) {
        if (DataBaseManager.existPointMessageByMsgId(context, msg.getMsgId())) {
            return;
        }
        DataBaseManager.insertPointMessage(context, msg);
        ConversationEntity conversation = DataBaseManager.queryPointConversationByContactId(context, msg.getContactNo());
        int unread = MessageConstant.MsgDirect.DIRECT_RECIVE == msg.getMsgDirect() && msg.getReadState() == 0 ? 1 : 0;
        if (conversation == null) {
            conversation = getConversationFromMsg(msg);
            DataBaseManager.addPointConversation(context, conversation);
        }
        DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, msg, unread);
        doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msg.getMsgId(), msg);
        if (unread == 1) {
            sendHandleMessage(MSG_NOTIFY_POINT_UNREAD_COUNT, 1000L, msg.getContactNo());
        }
    }
}
