/*
 * Handles an incoming queue-position notice. It reads the customer, channel, rank and text fields
 * from the packet body, and drops the notice when a customer record for its chat id already exists
 * in the database. Otherwise it hands the rank to compareAndsaveNewRankMsg, which keeps one stored
 * entry per customer and channel in preferences. A queuing event is broadcast through
 * EventNotifier only when that stored entry is replaced. A rank above 100 inside a fixed daily
 * time window is also reported to LogStatisticsUtils, whether or not the entry was replaced.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Map;

/**
 * 排队消息处理
 */
public class QueuingMessageBusiness extends AbstractBusiness {
    private static final String TAG = "QueuingMessageBusiness";

    public QueuingMessageBusiness(Context context) {
        super(context);
    }

    /**
     * 处理排队消息
     *
     * @param packet：Packet<Map<String, ?>>
     */
    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null!");
            return;
        }
        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#request:header or body is null!");
            return;
        }
        // Every body value is cast to String, so a non-String value under any of these keys throws
        // ClassCastException, while an absent key simply yields null.
        String custNo = (String) body.get("custNo");
        String channelId = (String) body.get("channelId");
        String rank = (String) body.get("rank");
        String chatId = (String) body.get("chatId");
        String rankMsg = (String) body.get("rankMsg");
        String isTransfer = (String) body.get("isTransfer");
        String transferRankMsg = (String) body.get("transferRankMsg");
        String isTransferValidCloseChat = (String) body.get("isTransferValidCloseChat");//为1时显示机器人转接对话框
        SuningLog.i(TAG, "_fun#request: custNo = " + custNo + " channelId = " + channelId + " rank = " + rank + " chatId = " + chatId + " rankMsg = " + rankMsg + " isTransfer = " + isTransfer + " transferRankMsg=" + transferRankMsg);
        // 如果本地已经存在此chatId的客服信息，则不做排队处理
        if (!TextUtils.isEmpty(chatId)){
            // Returning here also skips the statistics report below, so a known chat never
            // produces either a saved entry, an event or a report.
            CustomerInfoEntity existCustomerInfo = DataBaseManager.queryCustomerInfoByChatId(context, chatId);
            SuningLog.i(TAG, "_fun#request: exist customer info = " + existCustomerInfo);
            if (existCustomerInfo != null){
                return;
            }
        }
        // The header date becomes the middle field of the saved entry, but the comparison never
        // reads it back.
        long currentTimeMillis = DataUtils.getMessageTime(header.getDate());
        boolean isSave = false;
        // Both branches build the same default text and differ only in which body field overrides
        // it when non-empty: transferRankMsg when isTransfer is "1", otherwise rankMsg. For rank
        // "3" the default starts 您前面还有3个客户等待服务, and a null rank puts "null" into the text.
        if ("1".equals(isTransfer)) {
            String transferDefaultRankMsg = "您前面还有" + rank + "个客户等待服务，您可先描述需咨询的问题或使用页面中的自助服务...";
            isSave = compareAndsaveNewRankMsg(custNo, channelId, rank, currentTimeMillis, TextUtils.isEmpty(transferRankMsg) ? transferDefaultRankMsg : transferRankMsg);
        } else {
            String defaultRankMsg = "您前面还有" + rank + "个客户等待服务，您可先描述需咨询的问题或使用页面中的自助服务...";
            isSave = compareAndsaveNewRankMsg(custNo, channelId, rank, currentTimeMillis, TextUtils.isEmpty(rankMsg) ? defaultRankMsg : rankMsg);
        }

        // The rank is parsed again here independently of the save logic. For example, "150" passes
        // the first test, and the report is sent only if the current time also falls in the window
        // that the report text gives as 9:30-20:00.
        if (StringUtils.parseIntValue(rank) > 100 && DataUtils.isCurrentInTimeScope(9, 30, 20, 0)) {
            // The logged path depends on SuningUrl.ENVIRONMENT: "pre" and "prexg" share one path,
            // "sit" has its own, and any other value keeps the first one.
            String path = "http://talk8.chat-service.example/yunxin-web/chat/appToQueue.do";
            if ("pre".equals(SuningUrl.ENVIRONMENT)) {
                path = "http://talk8pre.chat-test.example/yunxin-web/chat/appToQueue.do";
            } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
                path = "http://talk8pre.chat-test.example/yunxin-web/chat/appToQueue.do";
            } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
                path = "http://talk8sit.chat-test.example/yunxin-web/chat/appToQueue.do";
            }
            LogStatisticsUtils.getInstance(context)
                    .doLogStatisticsFail(context, "云信会话页面", path, LogStatisticsUtils.getLogCode("apptop100", "2202"), "工作期间（9:30-20:00）排队超过100_" + channelId + "_" + rank, this.getClass());
        }
        // isSave is true only for a first entry or a lower positive rank, so a repeated or rising
        // rank produces no event.
        if (isSave) {
            // 回调排队消息到达
            MessageEvent event = new MessageEvent(MsgAction.ACTION_IN_QUEUING_MSG, header.getId());
            event.setChannelId(channelId);
            event.setNeedShowRobotTransferDialog("1".equals(isTransferValidCloseChat));
            EventNotifier.getInstance().notifyEvent(event);
        }
    }

    /**
     * 对比同一渠道的排队数，本地无记录或排队数减少时存储新排队消息并返回true
     *
     * @param custNo 客户编号
     * @param channelId 渠道id
     * @param rank  前面排队等待的客户数
     * @param messageTime 消息的时间
     * @param rankMsg 排队文案
     */
    private boolean compareAndsaveNewRankMsg(String custNo, String channelId, String rank, long messageTime, String rankMsg) {
        // The key combines custNo, channelId and "queue", so each customer and channel pair holds
        // a single entry that every save overwrites.
        String preferenceKey = YunxinPreferenceUtil.getMsgKey(custNo, channelId, "queue");
        String queueMsg = YunxinPreferenceUtil.getQueueMsg(context, preferenceKey);
        //格式：(当前排队客户数， 消息时间，排队文案)
        String newQueueMsg = new StringBuffer().append(rank).append(",").append(String.valueOf(messageTime)).append(",").append(rankMsg).toString();
        if (TextUtils.isEmpty(queueMsg)) {
            YunxinPreferenceUtil.saveQueueMsg(context, preferenceKey, newQueueMsg);
            return true;
        } else {
            String[] queueInfo = queueMsg.split(",");
            // A stored entry with no comma fails this check, so false is returned and that entry
            // is never overwritten by this method.
            if (queueInfo != null && queueInfo.length >= 2) {
                int localRank = parseInt(queueInfo[0]);
                int newRank = parseInt(rank);
                // With a stored rank of 5, a new rank "3" is saved and returns true, while "5" or
                // "7" returns false. An unparsable or zero new rank gives 0 and never replaces the
                // entry. An unparsable stored rank also becomes 0, so no positive rank can fall
                // below it and the entry stays.
                if (newRank > 0 && newRank < localRank) {
                    YunxinPreferenceUtil.saveQueueMsg(context, preferenceKey, newQueueMsg);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * str->int
     */
    private int parseInt(String str) {
        // Any exception, including NumberFormatException for null, empty or non-digit text, is
        // logged and turned into 0, which the comparison treats as no usable rank.
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#parseInt:" + e);
        }
        return 0;
    }


    /**
     * Response packets of this type are accepted and ignored.
     */
    @Override
    protected void response(Packet<Map<String, ?>> packet) {

    }

    @Override
    public String getBizType() {
        return "0021";
    }
}
