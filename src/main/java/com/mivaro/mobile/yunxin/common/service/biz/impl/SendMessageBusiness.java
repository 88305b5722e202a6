/*
 * Handles the server's reply to an outgoing chat message. response reads the return code, chat
 * type and message id from the packet and maps them onto a SendMsgEvent and database status
 * updates. A success code goes through handleSend or, when the server flags sensitive content,
 * through notifyFragmentRefresh and handleSendSensitiveMsg. A second success code updates the
 * message table and announces an InvalidChatEvent, and any other code marks the message failed.
 * Messages that MsgCancelHelper reports as cancel messages never get a SendMsgEvent. After a
 * success reply the business found under "0005" is asked to pull messages, and for tapp code
 * "SNMD" an automatic reply may be stored through a template query.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.QueryTemplateProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.InvalidChatEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;

/**
 * 消息发送通知业务
 */
public class SendMessageBusiness extends AbstractBusiness {

    private static final String TAG = "SendMessageBusiness";

    public SendMessageBusiness(Context context) {
        super(context);
    }

    /**
     * _fun #response: 业务交互
     *
     * @param packet 消息接收
     */
    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        if (null == packet) {
            SuningLog.w(TAG, "_fun#response: " + "packet is null!");
            return;
        }
        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();

        if (null == body || null == header) {
            SuningLog.w(TAG, "_fun#response: " + "body or header is null!");
            return;
        }
        // The header id is the message id used by every status update and event below; tipCode is
        // the server return code that picks one of the three branches.
        String msgId = header.getId();
        String tipCode = (String) body.get("retCode");
        String chatType = (String) body.get("chatType");
        SuningLog.i(TAG, "_fun#response:" + "retCode = " + tipCode);
        SuningLog.i(TAG, "_fun#response:" + "chatType = " + chatType);

        // Computed once before branching, so the cancel handling in the helpers and the later
        // choice to skip the event use the same answer.
        final boolean isCancelMsg = MsgCancelHelper.isContainsCancelMsg(msgId);
        // The event is keyed by message id; its status and contact id are filled in per branch
        // before it is posted.
        SendMsgEvent sendMsgEvent = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId);
        sendMsgEvent.setChatType(chatType);
        // The server time from the header date is written as the message time in every database
        // update and carried on the event.
        long msgTime = DataUtils.getMessageTime(header.getDate());
        sendMsgEvent.setMsgTime(msgTime);

        // Success path: the event is posted only after the helper has set status MSG_SUCCESS and,
        // for chatType "3" or "2", the contact id.
        if ("20001".equals(tipCode)) {
            SuningLog.i(TAG, "_fun#response:" + "send message success");

            Object sensitiveFlag = body.get("sensitiveFlag");
            // sensitiveFlag is compared with the string "1"; a missing flag or an empty
            // sensitiveContent takes the plain handleSend path.
            if ("1".equals(sensitiveFlag) && !TextUtils.isEmpty((String) body.get("sensitiveContent"))) {//检测到敏感词
                // notifyFragmentRefresh runs while the arguments are evaluated, so the
                // SensitiveMsgEvent is posted before any table is updated, and its return value
                // becomes the tips stored with the status.
                handleSendSensitiveMsg(header, body, sendMsgEvent, chatType, msgTime, msgId, isCancelMsg, notifyFragmentRefresh(header, body, msgId));
            } else {
                handleSend(header, body, sendMsgEvent, chatType, msgTime, msgId, isCancelMsg);
            }

            // For chatType "3" or "2" a cancel message still has its tables updated, but no status
            // event is posted for it.
            if (!isCancelMsg) {
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);
            }

            // The service singleton may not exist yet, so the lookup is guarded; the business
            // found under "0005" is cast and asked to pull messages.
            if (null != YXBaseChatService.getInstance()) {
                MessageNoticeBusiness temp = (MessageNoticeBusiness) YXBaseChatService.getInstance().getBusiness("0005");
                if (null != temp) {
                    temp.pullMessage();
                }
            }

            // The offline-reply check runs only for tapp code "SNMD" with non-empty msgContent,
            // using the contactId from the body.
            String tappCode = header.getTappCode();
            if ("SNMD".equals(tappCode)) {
                String msgContent = (String) body.get("msgContent");
                if (!TextUtils.isEmpty(msgContent)) {
                    showOfflineReplyTip(msgTime, (String) body.get("contactId"), msgContent);
                }
            }
        } else if ("20003".equals(tipCode)) {
            // Second success code: chatType is not used here; only the default message table is
            // updated, and then an InvalidChatEvent carries the channel, chat and message type.
            SuningLog.i(TAG, "_fun#response:" + "send message success and conversation invalid");

            // A cancel message is settled by the helper alone, with no table update, event or
            // message pull.
            if (isCancelMsg) {
                MsgCancelHelper.cancelMsgSuccess(context, msgId);
            } else {
                sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
                // Same sensitive test as the first success path; notifyFragmentRefresh posts its
                // event first, and its content is stored as tips.
                if ("1".equals(body.get("sensitiveFlag")) && !TextUtils.isEmpty((String) body.get("sensitiveContent"))) {//检测到敏感词
                    String tips = notifyFragmentRefresh(header, body, msgId);
                    DataBaseManager.updateMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId(), tips);
                } else {
                    DataBaseManager.updateMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId());
                }
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);

                String channelId = (String) body.get("channelId");
                String chatId = (String) body.get("chatId");
                String msgType = (String) body.get("msgType");

                SuningLog.i(TAG, "_fun#response:" + "send message success and conversation invalid " + "channelId = " + channelId + " chatId" +
                        " = " + chatId + " msgType = " + msgType);
                // Posted after the status event, keyed by the same header id.
                InvalidChatEvent invalidChatEvent = new InvalidChatEvent(MsgAction.ACTION_CONVERSATION_AVAIABLE, header.getId());
                invalidChatEvent.setChannelId(channelId);
                invalidChatEvent.setChatId(chatId);
                invalidChatEvent.setMsgType(msgType);
                EventNotifier.getInstance().notifyEvent(invalidChatEvent);
                if (null != YXBaseChatService.getInstance()) {
                    MessageNoticeBusiness temp = (MessageNoticeBusiness) YXBaseChatService.getInstance().getBusiness("0005");
                    if (null != temp) {
                        temp.pullMessage();
                    }
                }
            }
        } else {
            // Failure path, taken for any code other than the two success codes, including a
            // missing retCode.
            SuningLog.i(TAG, "_fun#response:" + "send message failed");
            // The event carries status 2 here, and the message tables are written with 2 in every
            // branch.
            sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);

            // Unlike the success helpers, the conversation row is updated with a literal 2 instead
            // of 3; the contact id comes from contactId for "3" and from chatId for "2".
            if ("3".equals(chatType)) {
                String contactId = (String) body.get("contactId");
                sendMsgEvent.setContactId(contactId);
                DataBaseManager.updatePointMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_FAILURE, msgTime, header.getId());
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 2, msgTime, header.getId());
            } else if ("2".equals(chatType)) {
                String contactId = (String) body.get("chatId");
                sendMsgEvent.setContactId(contactId);
                DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_FAILURE, msgTime, header.getId());
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 2, msgTime, header.getId());
            } else {
                // Other chat types: a cancel message is reported as failed through the helper
                // instead of updating the table.
                if (isCancelMsg) {
                    MsgCancelHelper.cancelMsgFailed(msgId, "消息发送失败");
                } else {
                    DataBaseManager.updateMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_FAILURE, msgTime, header.getId());
                }
            }

            if (!isCancelMsg) {
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);
            }

            // Every failure is also sent to log statistics with the returned code, e.g. a retCode
            // of 40001 ends the text with " code = 40001".
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils
                    .getLogCode("appsocket", "2100011"), "响应状态码错误" + " code = " + tipCode);
        }
    }

    /**
     * Counts type "302" point messages for this contact, passing a window of 1000L * 60 * 30 =
     * 1,800,000 ms from msgTime; only a count of 0 leads to the template query.
     */
    private void showOfflineReplyTip(long msgTime, String contactId, String msgContent) {
        int count = DataBaseManager.queryPointMessageByMsgTypeWithinTime(context, contactId, "302", msgTime, 1000L * 60 * 30);
        if (count == 0) {//30分钟内无回复
            notifyOfflineReplayEvent(msgTime, contactId, msgContent);
        }
    }

    private void notifyOfflineReplayEvent(final long msgTime, final String contactId, final String msgContent) {
        // getUserInfo() is read again at the post call, so this guard keeps that custNum access
        // from running on a null user.
        if (null == getUserInfo()) {
            return;
        }

        // Nothing is stored until the processor calls success, and an empty evtCode stores
        // nothing.
        QueryTemplateProcessor processor = new QueryTemplateProcessor(context, new QueryTemplateProcessor.QueryTemplateCallback() {
            @Override
            public void success(String evtCode) {
                if (TextUtils.isEmpty(evtCode)) {
                    return;
                }
                // The tip text is evtCode with 立即预约 appended, e.g. "X" gives "X立即预约".
                String tips = evtCode + "立即预约";
                // First a received type "100" message repeating msgContent, then a type "302" tip;
                // each is inserted, added to the conversation with a count of 1 and announced as
                // ACTION_IN_NEW_MSG.
                MsgEntity pointMessageEntity1 = new MsgEntity();
                pointMessageEntity1.setMsgType("100");
                pointMessageEntity1.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
                pointMessageEntity1.setChatType("3");
                pointMessageEntity1.setMsgContent(msgContent);
                // The offsets +1 and +2 place the two rows just after the sent message and in this
                // order, e.g. msgTime 1000 gives 1001 and 1002.
                pointMessageEntity1.setMsgTime(msgTime + 1);
                pointMessageEntity1.setContactNo(contactId);
                DataBaseManager.insertPointMessage(context, pointMessageEntity1);
                DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, pointMessageEntity1, 1);
                doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, pointMessageEntity1.getMsgId(), pointMessageEntity1);

                MsgEntity pointMessageEntity = new MsgEntity();
                // This row has the type "302" that showOfflineReplyTip passes to its count query.
                pointMessageEntity.setMsgType("302");
                pointMessageEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
                pointMessageEntity.setChatType("3");
                pointMessageEntity.setMsgContent(tips);
                pointMessageEntity.setMsgTime(msgTime + 2);
                pointMessageEntity.setContactNo(contactId);
                DataBaseManager.insertPointMessage(context, pointMessageEntity);
                DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, pointMessageEntity, 1);
                doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, pointMessageEntity.getMsgId(), pointMessageEntity);
            }
        });
        // The current user's custNum is the key of the template query.
        processor.post(getUserInfo().custNum);
    }


    /**
     * Wraps a locally built entity in a ReceiveMsgEvent that also carries its chat type.
     */
    private void doReceiveMsgNotify(MsgAction action, String msgId, MsgEntity messageEntity) {
        ReceiveMsgEvent event = new ReceiveMsgEvent(action, msgId);
        event.setMsgEntity(messageEntity);
        event.setChatType(messageEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * Posts a SensitiveMsgEvent keyed by the header id, with the body's channelId and
     * sensitiveContent as tips, and returns that content so the caller can store it with the
     * message status.
     */
    private String notifyFragmentRefresh(Header header, Map<String, ?> body, String msgId) {
        String sensitiveContent = (String) body.get("sensitiveContent");
        SensitiveMsgEvent event = new SensitiveMsgEvent(MsgAction.ACTION_SENSITIVE, header.getId());
        event.setChannelId((String) body.get("channelId"));
        event.setTips(sensitiveContent);
        event.setMsgId(msgId);
        EventNotifier.getInstance().notifyEvent(event);
        return sensitiveContent;
    }

    /**
     * Sets MSG_SUCCESS on the event and updates the table that matches chatType. For "3" and "2"
     * the conversation row gets a literal 3 and the event gets the contact id, so isCancelMsg
     * matters only for other chat types.
     */
    private void handleSend(Header header, Map<String, ?> body, SendMsgEvent sendMsgEvent, String chatType, long msgTime, String msgId, boolean isCancelMsg) {
        sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        if ("3".equals(chatType)) {
            String contactId = (String) body.get("contactId");
            sendMsgEvent.setContactId(contactId);
            DataBaseManager.updatePointMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 3, msgTime, header.getId());
        } else if ("2".equals(chatType)) {
            String contactId = (String) body.get("chatId");
            sendMsgEvent.setContactId(contactId);
            DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 3, msgTime, header.getId());
        } else {
            if (isCancelMsg) {
                MsgCancelHelper.cancelMsgSuccess(context, msgId);
            } else {
                DataBaseManager.updateMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId());
            }
        }
    }

    /**
     * Same dispatch as handleSend, but tips is stored with the group update and the default-table
     * update; the chatType "3" update takes no tips.
     */
    private void handleSendSensitiveMsg(Header header, Map<String, ?> body, SendMsgEvent sendMsgEvent, String chatType, long msgTime, String msgId, boolean isCancelMsg, String tips) {
        sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        if ("3".equals(chatType)) {
            String contactId = (String) body.get("contactId");
            sendMsgEvent.setContactId(contactId);
            DataBaseManager.updatePointMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 3, msgTime, header.getId());
        } else if ("2".equals(chatType)) {
            String contactId = (String) body.get("chatId");
            sendMsgEvent.setContactId(contactId);
            DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId(), tips);
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 3, msgTime, header.getId());
        } else {
            if (isCancelMsg) {
                MsgCancelHelper.cancelMsgSuccess(context, msgId);
            } else {
                DataBaseManager.updateMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, msgTime, header.getId(), tips);
            }
        }
    }


    /**
     * Type code reported for this business, the same kind of code that response passes to
     * getBusiness as "0005".
     */
    @Override
    public String getBizType() {
        return "0001";
    }
}
