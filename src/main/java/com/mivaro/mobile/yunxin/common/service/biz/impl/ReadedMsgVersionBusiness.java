/*
 * Applies read-receipt notices that carry a message version. For an incoming request it updates
 * read state in the database up to that version, keyed by channel id for chat type "1" or by the
 * sender for type "3". It then broadcasts a ReadMsgEvent built from the body fields and, while a
 * chat service instance exists, queues an unread-count task. For a response it acts only when
 * retCode is "1002", updating stored message versions with the same chat-type split; every other
 * code is just logged. Body fields are read through the inherited getValue helper.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReadMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;

public class ReadedMsgVersionBusiness extends AbstractBusiness {
    private static final String TAG = "ReadedMsgVersionBusiness";

    public ReadedMsgVersionBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        SuningLog.w(TAG, "_fun#request: packet = " + packet);
        if (null == packet) {
            SuningLog.w(TAG, "_fun#request: packet is null");
            return;
        }
        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();
        if (null == header || null == body) {
            SuningLog.w(TAG, "_fun#request: header or body is null");
            return;
        }
        // On a request retCode is only logged; unlike the response path, nothing branches on it.
        SuningLog.i(TAG, "_fun#request: retCode = " + (String) getValue(body, "retCode"));
        // Each value is cast to String, so a non-String value in the body would throw
        // ClassCastException.
        String msgId = (String) getValue(body, "msgId");
        String chatId = (String) getValue(body, "chatId");
        String chatType = (String) getValue(body, "chatType");
        String channelId = (String) getValue(body, "channelId");
        String msgVersion = (String) getValue(body, "msgVersion");
        String from = (String) getValue(body, "from");
        String fromAppCode = (String) getValue(body, "fromAppCode");
        String to = (String) getValue(body, "to");
        String toAppCode = (String) getValue(body, "toAppCode");
        String deviceType = (String) getValue(body, "deviceType");
        SuningLog.i(TAG, "_fun#request: msgId = " + msgId + ",chatId = " + chatId + ",chatType = " + chatType + ",channelId = "
                + channelId + ",msgVersion = " + msgVersion + ",from = " + from + ",fromAppCode = " + fromAppCode
                + ",to = " + to + ",toAppCode = " + toAppCode + ",deviceType = " + deviceType);
        // 修改已读消息的信息
        long msgVersionLong = StringUtils.parseLongValue(msgVersion);
        // Chat type "1" updates by channelId and "3" by the sender in from. Any other type skips
        // the database but still broadcasts the event below.
        if ("1".equals(chatType)) {
            DataBaseManager.updateMessageReadStateByReadMsgVersion(context, channelId, msgVersionLong);
        } else if ("3".equals(chatType))
            DataBaseManager.updatePointMessageReadStateByReadMsgVersion(context, from, msgVersionLong);
        // msgId is passed to the constructor and set again with setMsgId, so both places hold the
        // same value.
        ReadMsgEvent msgReadEvent = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, msgId);
        msgReadEvent.setChatType(chatType);
        msgReadEvent.setFrom(from);
        msgReadEvent.setChatId(chatId);
        msgReadEvent.setChannelId(channelId);
        msgReadEvent.setTo(to);
        msgReadEvent.setFromAppCode(fromAppCode);
        msgReadEvent.setToAppCode(toAppCode);
        msgReadEvent.setMsgId(msgId);
        msgReadEvent.setMsgVersion(msgVersionLong);
        EventNotifier.getInstance().notifyEvent(msgReadEvent);
        // Only the unread-count task depends on the service singleton existing; the database
        // update and the event have already happened either way.
        YXBaseChatService chatService = YXBaseChatService.getInstance();
        if (null != chatService) {
            //通知未读消息数
            TaskManager.execute(new MsgUnreadNumNoticeRunnable(context, YXUserService.getInstance()));
        }
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        SuningLog.w(TAG, "_fun#response: packet = " + packet);
        if (null == packet) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            return;
        }
        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();
        if (null == header || null == body) {
            SuningLog.w(TAG, "_fun#response: header or body is null");
            return;
        }
        // retCode decides whether the rest of this method changes anything.
        String retCode = (String) getValue(body, "retCode");
        SuningLog.i(TAG, "_fun#response: retCode = " + retCode);
        String msgId = (String) getValue(body, "msgId");
        String chatId = (String) getValue(body, "chatId");
        String chatType = (String) getValue(body, "chatType");
        String channelId = (String) getValue(body, "channelId");
        String msgVersion = (String) getValue(body, "msgVersion");
        String from = (String) getValue(body, "from");
        String fromAppCode = (String) getValue(body, "fromAppCode");
        String to = (String) getValue(body, "to");
        String toAppCode = (String) getValue(body, "toAppCode");
        String deviceType = (String) getValue(body, "deviceType");
        SuningLog.i(TAG, "_fun#response: msgId = " + msgId + ",chatId = " + chatId + ",chatType = " + chatType + ",channelId = "
                + channelId + ",msgVersion = " + msgVersion + ",from = " + from + ",fromAppCode = " + fromAppCode
                + ",to = " + to + ",toAppCode = " + toAppCode + ",deviceType = " + deviceType);
        // Only "1002" triggers an update; any other code, including a missing one, leaves the
        // database untouched.
        if ("1002".equals(retCode)) {
            // 修改已读消息的信息
            long msgVersionLong = StringUtils.parseLongValue(msgVersion);
            // The response path uses the version-comparison updates instead of the read-state
            // updates used in request, and it sends neither an event nor an unread-count task.
            if ("1".equals(chatType)) {
                DataBaseManager.updateMessageVersionMorThanDirectVersion(context, channelId, msgVersionLong);
            } else if ("3".equals(chatType))
                DataBaseManager.updatePointMessageVersionMorThanDirectVersion(context, from, msgVersionLong);
        }
    }

    @Override
    public String getBizType() {
        return "0040";
    }
}
