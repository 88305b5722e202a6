/*
 * Processes the server's reply to a sent group chat message. The header id is used as the message
 * id, and the body supplies retCode, groupId, the sensitive-word fields and msgSeq. retCode "1000"
 * counts as success and goes to one of two helpers, depending on whether a sensitive-word hit is
 * reported; any other code marks the message failed. Each path updates the local message and
 * conversation rows and then posts a SendMsgEvent for the UI.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IResponse;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.Map;

/**
 * Serves as the IResponse callback for group message sends; the context used in every database
 * call comes from the base class.
 */
public class YXGroupSendMessageBusiness extends BaseYXGroupPlusBusiness implements IResponse {

    private static final String TAG = "YXGroupSendMessageBusiness";

    public YXGroupSendMessageBusiness(Context context, YXUserService userServcie) {
        super(context, userServcie);
    }


    @Override
    public void response(Header header, Map<String, ?> body) {
        // The same header id keys the event, every database update and the version update, so the
        // reply must carry the id the message was stored under.
        String id = header.getId();
        String retCode = (String) body.get("retCode");
        SuningLog.i(TAG, "_fun#response:retCode = " + retCode);
        //通知界面发送消息的返回结果
        SendMsgEvent sendMsgEvent = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, id);
        // The header date is converted to a message time. In the failure branch a result of 0
        // selects the update calls that take no time, so no zero time is written.
        long sendTime = DataUtils.getMessageTime(header.getDate());
        sendMsgEvent.setMsgTime(sendTime);
        if ("1000".equals(retCode)) {
            SuningLog.i(TAG, "_fun#response:send message success");
            //判断是否命中了敏感词
            if ("1".equals(body.get("sensitiveFlag")) && !TextUtils.isEmpty((String) body.get("sensitiveContent"))) {

                SensitiveMsgEvent sensitiveMsgEvent = new SensitiveMsgEvent(MsgAction.ACTION_SENSITIVE, header.getId());
                sensitiveMsgEvent.setChannelId((String) body.get("groupId"));
                sensitiveMsgEvent.setTips((String) body.get("sensitiveContent"));
                sensitiveMsgEvent.setMsgId(id);
                // The sensitive-word event is posted before the database writes and before the
                // status event that the helper sends.
                EventNotifier.getInstance().notifyEvent(sensitiveMsgEvent);
                handleSendSensitiveMsg(header, body, sendMsgEvent, sendTime, id, (String) body.get("sensitiveContent"));
            } else {
                handleSendMsg(header, body, sendMsgEvent, sendTime, id);
            }
        } else {
            SuningLog.i(TAG, "_fun#response:send message failed");
            // On failure, no msgSeq is read and no section is updated; only the status rows
            // change.
            sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_FAILURE);
            //更新本地信息
            String groupId = (String) body.get("groupId");
            sendMsgEvent.setContactId(groupId);
            if (sendTime == 0) {
                DataBaseManager.updateGroupMessageSendStatus(context, MessageConstant.MsgStatus.MSG_FAILURE, header.getId());
                // The conversation's last-message status code is 2 on failure and 3 on success in
                // the helpers. This variant matches by message id alone, while the timed variant
                // also takes groupId.
                DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, header.getId());

            } else {
                DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_FAILURE, sendTime, header.getId());
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, groupId, 2, sendTime, header.getId());
            }


            //通知更新界面
            EventNotifier.getInstance().notifyEvent(sendMsgEvent);
            // Failures are also reported to the statistics log together with the returned code.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接",
                    "", LogStatisticsUtils.getLogCode("appsocket", "2100011"), "响应状态码错误 code = " + retCode);
        }
    }

    /**
     * 处理命中敏感词的 消息
     */
    private void handleSendSensitiveMsg(Header header, Map<String, ?> body, SendMsgEvent sendMsgEvent, long sendTime, String msgId, String sensitiveTipContent) {
        // A message that hits a sensitive word still counts as sent; the tip text is stored on
        // both the message row and the conversation row.
        sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        //更新本地信息
        String groupId = (String) body.get("groupId");
        sendMsgEvent.setContactId(groupId);
        //更新消息表
        DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, sendTime, header.getId(), sensitiveTipContent);
        DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, groupId, 3, sendTime, header.getId(), sensitiveTipContent);
        //更新群聊用户群聊最新版本
        String msgVersion = (String) body.get("msgSeq");
        sendMsgEvent.setMsgVersion(msgVersion);
        // msgSeq is written even when it is missing or empty; only the section step below is
        // skipped in that case.
        YXGroupChatDataBaseManager.updateGroupMsgVersion(context, msgId, msgVersion);

        //通知更新界面
        EventNotifier.getInstance().notifyEvent(sendMsgEvent);

        //处理section，跟最新的拉取数据产生分割线
        if (!TextUtils.isEmpty(msgVersion)) {
            // msgSeq must be a decimal number, for example "42" updates the section at 42 for this
            // groupId; any other text makes Long.parseLong throw.
            YXGroupChatMsgHelper.getInstance().updateSection(context, Long.parseLong(msgVersion), groupId);
        }
    }

    /**
     * 处理正常发送的消息
     */
    private void handleSendMsg(Header header, Map<String, ?> body, SendMsgEvent sendMsgEvent, long sendTime, String msgId) {
        // Follows the same steps in the same order as the sensitive helper, except that no tip
        // text is passed to the two database updates.
        sendMsgEvent.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        //更新本地信息
        String groupId = (String) body.get("groupId");
        sendMsgEvent.setContactId(groupId);
        //更新消息表
        DataBaseManager.updateGroupMessageSendStatusAndTime(context, MessageConstant.MsgStatus.MSG_SUCCESS, sendTime, header.getId());
        DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, groupId, 3, sendTime, header.getId());

        //更新群聊用户群聊最新版本
        String msgVersion = (String) body.get("msgSeq");
        sendMsgEvent.setMsgVersion(msgVersion);
        YXGroupChatDataBaseManager.updateGroupMsgVersion(context, msgId, msgVersion);

        //通知更新界面
        EventNotifier.getInstance().notifyEvent(sendMsgEvent);

        //处理section，跟最新的拉取数据产生分割线
        if (!TextUtils.isEmpty(msgVersion)) {
            YXGroupChatMsgHelper.getInstance().updateSection(context, Long.parseLong(msgVersion), groupId);
        }
    }


}
