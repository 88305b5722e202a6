/*
 * Handles withdrawal of a group message. sendCancelPacket builds a packet from the withdraw
 * message, pairs its id with the withdrawn message's id through addCancelMsg, and sends it. Later
 * results reach cancelMsgSuccess or cancelMsgFailed, and a send failure reaches the listener's
 * onFailed; each reads and clears that pairing. Success rewrites the local row and conversation
 * and posts a true event, while the failure paths post a false one.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

/**
 * Description : 群消息撤销助手
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper
 */
public class GroupMsgCancelHelper extends MsgCancelHelper {
    private static final String TAG = "GroupMsgCancelHelper";
    /**
     * 撤销消息成功处理
     * @param context
     * @param msgId
     */
    public static void cancelMsgSuccess(Context context, String msgId) {
        // Looks up the id that addCancelMsg paired with msgId in sendCancelPacket. The entry is
        // removed under msgId; every later step works on that paired id.
        String cancelMsgId = getCancelMsgId(msgId);
        // An empty result means no withdrawal is pending for msgId, for example after onFailed in
        // sendCancelPacket already cleared it, so nothing local changes and no event is posted.
        if (TextUtils.isEmpty(cancelMsgId)) {
            return;
        }
        // Clearing the pairing before the database work means a repeated success for the same
        // msgId stops at the check above.
        removeCancelMsg(msgId);
        //更新本地消息
        YXGroupChatDataBaseManager.updateMsgType(context, cancelMsgId, "10009");
        MsgEntity cancelMsg = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(context, cancelMsgId);
        //更新会话
        GroupMessageUtils.updateCancelConversationLastMsg(context, cancelMsg, "10009");
        //刷新会话列表
        YXGroupChatMsgHelper.notifyNewsListRefresh(cancelMsg.getGroupId(), "1");
        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL, cancelMsgId, true));
    }

    /**
     * 消息撤销失败处理
     * @param msgId
     * @param cancelMsgId
     */
    public static void cancelMsgFailed(String msgId, String cancelMsgId) {
        // Unlike cancelMsgSuccess there is no empty check here, so the failure event is posted
        // even when no pairing is found.
        String cancelId = getCancelMsgId(msgId);
        removeCancelMsg(msgId);
        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL, cancelId, false));;
    }

    /**
     * 消息撤销发包
     * @param currentMsg
     * @param cancelMsg
     */
    public static void sendCancelPacket(final MsgEntity currentMsg, MsgEntity cancelMsg) {
        if (currentMsg == null) {
            SuningLog.w(TAG, "_fun#sendCancelPacket:currentMsg is null");
            return;
        }
        if (cancelMsg == null) {
            SuningLog.w(TAG, "_fun#sendCancelPacket:cancelMsg is null");
            return;
        }
        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody body = ChatManager.buildGenerateMsgBody(currentMsg);
        // Registered before sending so the listener and both result handlers can find the pairing
        // by currentMsg's id.
        addCancelMsg(currentMsg.getMsgId(), cancelMsg.getMsgId());
        // onSuccessSync is left empty; the success work is done in cancelMsgSuccess.
        ChatManager.getInstance().sendGroupPacket(new Packet<>(header, body), new MessageOutListener(10000L) {
            @Override
            public void onFailed(String msg, int errorCode) {
                String cancelMsgId = getCancelMsgId(currentMsg.getMsgId());
                // Acts only while the pairing is still pending, so a failure arriving after a
                // result handler cleared it posts nothing.
                if(!TextUtils.isEmpty(cancelMsgId)){
                    removeCancelMsg(currentMsg.getMsgId());
                    YXGroupMsgDeleteAndCancelEvent cancelEvent = new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL, cancelMsgId, false);
                    cancelEvent.setError("消息撤回失败，请检查您的网络连接");
                    YXGroupEventNotifier.getInstance().notifyEvent(cancelEvent);
                }
            }

            @Override
            public void onSuccessSync(String data) {

            }
        });
    }
}
