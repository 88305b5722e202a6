/*
 * Manages chat read receipts. It sends read notices to the server when a peer message arrives or a
 * conversation page opens, and stores read notices from the user's own other sessions. When a
 * peer's read notice arrives, it marks the user's sent messages as read both in the database and
 * in an in-memory list. Outgoing notices are built by getMsgContent as JSON carrying msgVersion
 * and msgTime, then wrapped by sendReadMsg in an outgoing MsgEntity handed to ChatManager. Each
 * public method checks isOpenMsgHasReadSwitch before doing any work; receiveMsgUpdateReadStateInUI
 * does this through refreshMsgReadFlag.
 */
package com.mivaro.mobile.yunxin.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息已读管理
 */
public class MsgHasReadHelper {

    private static final String TAG = "MsgHasReadHelper";
    private static String isNeedMsgHasRead = "";

    /**
     * 接收对方消息后 ，发送服务器消息已读通知
     *
     */
    public static void sendReadNoticeWhenReceiveMsg(final Context context, final YXUserInfo userInfo,
                                                    final ConversationEntity conversationEntity,
                                                    MsgEntity msgEntity) {

        SuningLog.i(TAG, "_fun#sendReadNoticeWhenReceiveMsg:userInfo=" + userInfo + ",conversationEntity=" +
                conversationEntity + ",msgEntity=" + msgEntity);

        // With no message there is no version or time to report, so nothing is sent.
        if (msgEntity == null) {
            return;
        }
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }

        // When there is no connection the notice is dropped, not queued; a later call to
        // sendReadNoticeWhenGoPage can still report the same message.
        if (null == ConnectionManager.getInstance() || !ConnectionManager.getInstance().isConnected()) {
            SuningLog.i(TAG, "_fun#sendReadNoticeWhenReceiveMsg: connection un connected!");

            return;
        }
        // The message version is the id reported to the server; a version of 0 or below sends no
        // notice.
        long messageId =  msgEntity.getMsgVersion();
        if (messageId > 0) {
            String msgContent = getMsgContent(messageId, msgEntity.getMsgTime());
            // Both are needed because sendReadMsg reads the sender number, head image and
            // conversation ids from them.
            if (null != userInfo && null != conversationEntity) {
                sendReadMsg(msgContent,userInfo,conversationEntity);
            }
        }
    }

    /**
     * 进入会话消息界面，发送服务器消息已读通知
     *
     */
    public static void sendReadNoticeWhenGoPage(final Context context,final YXUserInfo userInfo, final ConversationEntity conversationEntity) {

        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }

        if (null == ConnectionManager.getInstance() || !ConnectionManager.getInstance().isConnected()) {
            SuningLog.i(TAG, "_fun#sendReadNoticeWhenGoPage: connection un connected!");
            return;
        }

        // The null checks and the two database queries run inside the Runnable given to
        // TaskManager.execute, so this method returns before any notice is decided.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {
                SuningLog.i(TAG, "_fun#sendReadNoticeWhenGoPage:userInfo=" + userInfo + ",conversationEntity=" +
                        conversationEntity);
                if (userInfo == null || conversationEntity == null) {
                    return;
                }
                // This is the stored version string for the channel; below it is compared against
                // the newest received message to avoid re-sending a notice that is already
                // covered.
                String queryMessageId = DataBaseManager.queryMsgVersion(context,conversationEntity.getChannelId());
                MsgEntity lastMessages = DataBaseManager.queryLastReceiveMessageVersion(context,conversationEntity.getChannelId());
                if (lastMessages != null) {
                    long messageId = lastMessages.getMsgVersion();
                    String msgContent = getMsgContent(lastMessages.getMsgVersion(), lastMessages.getMsgTime());
                    // When nothing is stored, any positive version is reported. For example, empty
                    // stored value and last received version 125 sends a notice for 125.
                    if (TextUtils.isEmpty(queryMessageId) && messageId > 0) {
                        sendReadMsg(msgContent, userInfo, conversationEntity);
                        return;
                    }

                    if (!TextUtils.isEmpty(queryMessageId) && messageId>0) {
                        long queryId = StringUtils.parseLongValue(queryMessageId);
                        // Example: stored "120" and last version 125 gives 120 < 125, so a notice
                        // is sent; stored "125" or higher sends nothing.
                        if (queryId < messageId) {
                            sendReadMsg(msgContent, userInfo, conversationEntity);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * 接收到对方消息已读后，更新本地已读状态并通知
     *
     */
    public static void receiveOtherReadMsg(final Context context,MsgEntity msgEntity) {

        SuningLog.i(TAG, "_fun#receiveOtherReadMsg:msgEntity=" + msgEntity);

        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }

        if (null != msgEntity) {
            long time;
            try {
                // The peer's notice content is JSON whose "msgTime" uses the pattern "yyyy-MM-dd
                // HH:mm:ss SSS". The parsed time replaces the entity's own time, so event
                // listeners and refreshMsgReadFlag compare against the read cutoff.
                JSONObject jsonObject = new JSONObject(msgEntity.getMsgContent());
                String msgTimeStr = jsonObject.optString("msgTime");

                if (!TextUtils.isEmpty(msgTimeStr)) {
                    time = DataUtils.getDate(msgTimeStr, "yyyy-MM-dd HH:mm:ss SSS");
                    msgEntity.setMsgTime(time);
                    DataBaseManager.updateMessageReadFlag(context, time, msgEntity.getChannelId());
                }
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#receiveOtherReadMsg: ex=" + e);
            }
        }

        // The event fires for any non-null entity, even when "msgTime" was missing and the
        // database was left unchanged.
        if (null == msgEntity) {
            return;
        }

        ReceiveMsgEvent eventInfo = new ReceiveMsgEvent(MsgAction.ACTION_IN_READ_MSG, msgEntity.getMsgId());
        eventInfo.setMsgEntity(msgEntity);
        eventInfo.setChatType(msgEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(eventInfo);
    }

    /**
     * 消息接收后更新消息
     * @param context
     * @param msgEntity
     */
    public static void receiveMsgUpdateReadStateInDB(Context context, MsgEntity msgEntity){
        SuningLog.i(TAG, "_fun#receiveMsgUpdateReadStateInDB:msgEntity = " + msgEntity);

        if (!isOpenMsgHasReadSwitch(context)){
            return;
        }

        if(null == msgEntity){
            return;
        }

        // Only received messages of type "128" or "140" update the read flag, using the message's
        // own time as the cutoff.
        if (msgEntity.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && ("128".equals(msgEntity.getMsgType())
                || "140".equals(msgEntity.getMsgType()))) {
            long time ;
            try {
                time = msgEntity.getMsgTime();
                DataBaseManager.updateMessageReadFlag(context, time, msgEntity.getChannelId());
            } catch (Exception e) {
                SuningLog.e(TAG, "_fun#receiveMsgUpdateReadStateInDB: ex=" + e);
            }
        }
    }

    /**
     * 消息接收后更新消息
     * @param context
     * @param mMessageList
     * @param msgEntity
     */
    public static void receiveMsgUpdateReadStateInUI(Context context, List<MsgEntity> mMessageList, MsgEntity msgEntity) {
        // Precondition: msgEntity must be non-null, since it is read before any check. The switch
        // is checked inside refreshMsgReadFlag.
        if (msgEntity.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_RECIVE && ("128".equals(msgEntity.getMsgType())
                || "140".equals(msgEntity.getMsgType()))) {
            //消息已读支持刷新
            refreshMsgReadFlag(context, mMessageList, msgEntity);
        }
    }

    /**
     * 接收到用户自己的已读消息后，保存
     *
     */
    public static void receiveSelfReadMsg(Context context, String channelId, String msgContent) {

        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }
        SuningLog.i(TAG, "_fun#receiveSelfReadMsg:channelId=" + channelId + ",msgContent=" + msgContent);

        try {
            JSONObject jsonObject = new JSONObject(msgContent);
            // optString returns an empty string when "msgVersion" is absent, so an empty version
            // is passed to insertReadMsg.
            String messageVersion = jsonObject.optString("msgVersion");
            DataBaseManager.insertReadMsg(context, channelId, messageVersion);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#receiveSelfReadMsg: ex=" + e);
        }
    }


    private static void sendReadMsg(String msgContent,
                                    YXUserInfo userInfo,
                                    ConversationEntity conversationEntity) {
        SuningLog.i(TAG, "_fun#sendReadMsg:content=" + msgContent);

        // The notice goes out as an ordinary outgoing message in the sending state, with fixed
        // chat type "1", app code "SNYT" and message type "151".
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);

        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SENDING);
        msgEntity.setChatType("1");
        msgEntity.setFrom(userInfo.custNum);
        msgEntity.setTo(conversationEntity.getContactId());
        msgEntity.setChatId(conversationEntity.getChatId());
        msgEntity.setMsgHeaderUrl(userInfo.headImageUrl);
        msgEntity.setCompanyId(conversationEntity.getCompanyID());
        msgEntity.setAppCode("SNYT");
        msgEntity.setMsgType("151");
        msgEntity.setChannelId(conversationEntity.getChannelId());
        msgEntity.setMsgContent(msgContent);
        ChatManager.getInstance().sendPacket(msgEntity);

    }

    /**
     * Builds the notice body, for example messageId 125 gives {"msgVersion":125,"msgTime":...},
     * with the time formatted by DataUtils.getMessageBodyDate. Returns null if building the JSON
     * throws.
     */
    private static String getMsgContent(long messageId, long timeId) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgVersion", messageId);
            jsonObject.put("msgTime", DataUtils.getMessageBodyDate(timeId));
            content = jsonObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getMsgContent:" + e);
            return content;
        }
        return content;
    }

    public static void refreshMsgReadFlag(Context context, List<MsgEntity> mMessageList, MsgEntity msgEntity) {
        if(!isOpenMsgHasReadSwitch(context)){
            return;
        }
        if (msgEntity != null && mMessageList != null && !mMessageList.isEmpty()) {
            for (MsgEntity msg : mMessageList) {
                if (null != msg) {
                    // Only sent messages at or before the notice time are flagged. For example, a
                    // notice time of 1000 marks sent messages at 990 and 1000 but not 1010;
                    // received messages are never changed.
                    if (msg.getMsgDirect() == MessageConstant.MsgDirect.DIRECT_SEND && msg.getMsgTime() <= msgEntity.getMsgTime()) {
                        msg.setReadFlag(1);
                    }
                }
            }
        }
    }


    /**
     * A null context counts as the switch being on; otherwise the configured value from
     * YunXinSwitch decides.
     */
    public static boolean isOpenMsgHasReadSwitch(Context context) {
        if (null != context) {
            return YunXinSwitch.getConfigNeedIsOpenMsgHasRead(context);
        }
        return true;
    }


}
