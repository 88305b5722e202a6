/*
 * Handles chat messages of type "305". Each one is built from a JSON body and skipped if already
 * stored. It is saved and shown at once when its channel's conversation is already in the
 * database, or queued while a background task fetches the channel's details. The queue lives in
 * the inherited queryingChannelsAndCustomersCaches map, keyed by channel id plus "orderConfirm".
 * The first message for a key creates the entry and starts QueryChannelInfo, later ones join the
 * queue, and saveChannelInfo drains it, stores the conversation and removes the key.
 */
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
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 商品完成通知
 *
 */
public class OrderConfirmBusiness extends BaseMessageBusiness {

    private static final String TAG = "OrderConfirmBusiness";

    public OrderConfirmBusiness(Context context, YXUserService mService) {
        super(context, mService);
    }

    @Override
    protected void prepareBuilding(Map<String, ?> buzMap) {

    }

    @Override
    protected MsgEntity buildMsgFromBody(Header header, Map<String, ?> buzMap) {
        // 商品完成通知解析
        try {
            MsgEntity msg = commonBuild(header, buzMap);
            // "msgCentent" is read with that exact spelling; the raw string is kept as the
            // content, and its "title" field, or "" when absent, as the second content.
            String body = (String) buzMap.get("msgCentent");
            JSONObject json = new JSONObject(body);
            String msgCreanContent = json.optString("title");
            msg.setMsgContent(body);
            msg.setMsgContent1(msgCreanContent);
            return msg;
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100023"), "消息报文有误 body = " + buzMap.toString());
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
            return null;
        }
    }

    @Override
    protected boolean isUselessMsg(MsgEntity msg) {
        // Every type except "305" is discarded as useless.
        if (!"305".equals(msg.getMsgType())) {
            return true;
        }
        return false;
    }

    @Override
    protected void handleMsg(MsgEntity msg) {
        // When localExistMsg reports the message, handling stops here, so nothing is saved or
        // announced for it.
        if (localExistMsg(msg)) {
            return;
        }

        // 获取会话信息
        ConversationEntity msgConversationInfo = DataBaseManager.queryConversationByChannelId(context, msg.getChannelId());
        // A stored conversation means the channel details are already known, so the message takes
        // its contact picture and is handled right away.
        if (msgConversationInfo != null) { // 已有商户名称(已请求),直接保存消息并弹出实时推送
            msg.setMsgHeaderUrl(msgConversationInfo.getContactUrl());
            saveMessage(msg);
            launchPopMessage(msgConversationInfo, msg);
            // 抛出消息
            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msg.getMsgId(), msg);
            // Only received messages trigger sendHandleMessage with code 1001 for the channel.
            if (MessageConstant.MsgDirect.DIRECT_RECIVE == msg.getMsgDirect()) {
                sendHandleMessage(1001, 1000L, msg.getChannelId());
            }
        } else {// 如果已经在请求中，则把该消息加入请求中消息的集合中
            ConversationEntity mChannel = getConversationFromMsg(msg);
            String cacheKey = getQueryInfoCacheKey(mChannel.getChannelId(), "orderConfirm");
            // A present key means a query for this channel is still running; the message is
            // appended and is saved when saveChannelInfo drains the queue.
            if (queryingChannelsAndCustomersCaches.containsKey(cacheKey)) {
                ConcurrentLinkedQueue<MsgEntity> messageCache = queryingChannelsAndCustomersCaches.get(cacheKey);
                if (messageCache == null) {
                    messageCache = new ConcurrentLinkedQueue<>();
                }
                messageCache.offer(msg);
            } else {// 否则从服务器获取商户信息
                ConcurrentLinkedQueue<MsgEntity> chatMessageQueue = new ConcurrentLinkedQueue<>();
                chatMessageQueue.offer(msg);
                // The queue is registered before the task starts, so messages arriving during the
                // query join it instead of launching a second query.
                queryingChannelsAndCustomersCaches.put(cacheKey, chatMessageQueue);// 添加消息到请求缓存
                TaskManager.execute(new QueryChannelInfo(mChannel));
            }
        }
    }

    /**
     * 根据商户Id查询商户信息
     */
    public class QueryChannelInfo implements Runnable {

        private ConversationEntity msgConversationInfo;

        QueryChannelInfo(ConversationEntity channel) {
            this.msgConversationInfo = channel;
        }

        @Override
        public void run() {
            // A conversation without a channel id cannot be queried; the task stops and its queued
            // messages stay under the key.
            if (msgConversationInfo == null || TextUtils.isEmpty(msgConversationInfo.getChannelId())) {
                SuningLog.w(TAG, "_class#QueryChannelInfo:invalid params");
                return;
            }
            QueryChannelInfoByIdProcessor processor = new QueryChannelInfoByIdProcessor(context);
            processor.setmChannelId(msgConversationInfo.getChannelId());
            processor.post(new QueryChannelInfoByIdProcessor.OnQueryChannelInfoListener() {
                @Override
                public void onSuccess(ChannelInfoEntity channelInfo) {
                    saveChannelInfo(channelInfo);
                }

                @Override
                public void onFailed() {
                    SuningLog.w(TAG, "_class#QueryChannelInfo: query failed");
                    // On failure the key is handed to removeQueryingChannelByCustomerId, just as
                    // after a successful save.
                    removeQueryingChannelByCustomerId(getQueryInfoCacheKey(msgConversationInfo.getChannelId(), "orderConfirm"));
                }
            });
        }

        /**
         * 保存商户
         */
        void saveChannelInfo(ChannelInfoEntity channelInfo) {
            // The key is computed before channelInfo can replace the channel id, so it matches the
            // key handleMsg stored even if the server returns a different id.
            String cacheKey = getQueryInfoCacheKey(msgConversationInfo.getChannelId(), "orderConfirm");
            boolean isFromGroup = false;
            boolean isExist;
            MsgEntity message = null;
            // With null channel info, the conversation keeps the fields built from the message and
            // is still saved below.
            if (channelInfo != null) {
                msgConversationInfo.setChannelId(channelInfo.getChannelId());
                msgConversationInfo.setChannelState(channelInfo.getDirect());
                msgConversationInfo.setContactName(channelInfo.getChannelName());
                msgConversationInfo.setContactUrl(channelInfo.getChannelLogo());
                msgConversationInfo.setCompanyID(channelInfo.getCompanyId());
                msgConversationInfo.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
                msgConversationInfo.setShopCode(channelInfo.getSupplierCode());
                msgConversationInfo.setChannelType(channelInfo.getChannelType());
                msgConversationInfo.setChannelChildType(channelInfo.getChannelChildType());
                msgConversationInfo.setIntelligenceAssociate(channelInfo.getIntelligenceAssociate());
                msgConversationInfo.setChannelTitleAnim(channelInfo.getChannelTitleAnim());
                msgConversationInfo.setBusinessNavSwitch(channelInfo.getBusinessNavSwitch());
            }
            ConcurrentLinkedQueue<MsgEntity> messageCache = queryingChannelsAndCustomersCaches.get(cacheKey);
            if (messageCache != null && !messageCache.isEmpty()) {
                MsgEntity msg;
                while (true) {
                    // Polls until the queue is empty, so messages offered while draining are
                    // handled too; message ends as the last one polled.
                    msg = messageCache.poll();
                    if (msg == null) {
                        break;
                    }
                    message = msg;// 最新一条消息
                    if (MessageConstant.MsgDirect.DIRECT_RECIVE == msg.getMsgDirect()) {
                        isFromGroup = true;
                    }
                    msg.setMsgHeaderUrl(msgConversationInfo.getContactUrl());
                    // Each queued message is checked against the database again before saving and
                    // popping, but every one is announced with ACTION_IN_NEW_MSG.
                    isExist = DataBaseManager.existMessageByMsgId(context, msg.getMsgId());
                    SuningLog.i(TAG, "_class#QueryChannelInfo:query channel info isExist = " + isExist);
                    if (!isExist) {
                        // 保存消息并弹出实时推送
                        saveMessage(msg);
                        launchPopMessage(msgConversationInfo, msg);
                    }
                    doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msg.getMsgId(), msg);
                }
            }
            // 保存会话
            if (message != null) {
                // Chat type, chat id and contact number of the conversation come from the last
                // drained message.
                msgConversationInfo.setChartType(message.getChatType());
                msgConversationInfo.setChatId(message.getChatId());
                msgConversationInfo.setContactId(message.getContactNo());
                msgConversationInfo.setContactNo(message.getContactNo());
            }
            DataBaseManager.addConversation(context, msgConversationInfo, false);
            YunxinPreferenceUtil.saveLastupdate(context, msgConversationInfo.getChannelId());
            // Sent once for the whole batch if any drained message was received, matching the
            // single-message path in handleMsg.
            if (isFromGroup) {
                sendHandleMessage(1001, 1000L, msgConversationInfo.getChannelId());
            }
            // 清除已请求的记录
            removeQueryingChannelByCustomerId(cacheKey);
        }
    }

    @Override
    public String getBizType() {
        return "0026";
    }
}
