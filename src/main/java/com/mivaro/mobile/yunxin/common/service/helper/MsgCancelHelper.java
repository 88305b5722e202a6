/*
 * Tracks outgoing message recalls in a static map from the id of the message being recalled to the
 * id of its recall message. sendCancelPacket records the pair and sends a packet over the socket.
 * The outcome then arrives through the listener's onFailed, cancelMsgSuccess or cancelMsgFailed.
 * Each of these looks up the recall id, drops the entry and posts a MsgCancelEvent keyed by that
 * recall id. Successful and cross-device recalls also set the stored message's type to "229" in
 * the database.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgCancelEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息撤销Helper
 */
public class MsgCancelHelper {
    private static final String TAG = "MsgCancelHelper";
    /** 发送撤销消息超时，10s */
    protected static final int CANCEL_TIME_OUT = 10000;
    /**
     * Created lazily, so it stays null until the first add or getCancelMsgMap call; every reader
     * treats null as an empty map.
     */
    private static ConcurrentHashMap<String, String> mCancelMsgMap;

    /**
     * Returns the raw map type, creating an empty map if none exists yet.
     */
    public static ConcurrentHashMap getCancelMsgMap() {
        if (mCancelMsgMap == null) {
            mCancelMsgMap = new ConcurrentHashMap<String, String>();
        }

        return mCancelMsgMap;
    }

    /**
     * 添加撤销消息Map
     *
     * @param msgId       待撤销消息ID
     * @param cancelMsgId 撤销消息ID
     */
    public static void addCancelMsg(String msgId, String cancelMsgId) {
        try {
            // Pairs with an empty id on either side are ignored; a repeated msgId overwrites the
            // earlier recall id.
            if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(cancelMsgId)) {
                if (mCancelMsgMap == null) {
                    mCancelMsgMap = new ConcurrentHashMap<String, String>();
                }
                mCancelMsgMap.put(msgId, cancelMsgId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 移除撤销消息
     */
    public static void removeCancelMsg(String msgId) {
        try {
            if (!TextUtils.isEmpty(msgId) && mCancelMsgMap != null && mCancelMsgMap.containsKey(msgId)) {
                mCancelMsgMap.remove(msgId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 是否包含msgId
     */
    public static boolean isContainsCancelMsg(String msgId) {
        try {
            if (!TextUtils.isEmpty(msgId) && mCancelMsgMap != null) {
                return mCancelMsgMap.containsKey(msgId);
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Returns "" when msgId is empty, the map is absent or there is no entry; callers treat the
     * empty result as "no pending recall".
     */
    public static String getCancelMsgId(String msgId) {
        try {
            if (!TextUtils.isEmpty(msgId) && mCancelMsgMap != null) {
                if (mCancelMsgMap.containsKey(msgId)) {
                    return mCancelMsgMap.get(msgId);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 通过Socket向服务端发送撤销消息
     */
    public static void sendCancelPacket(final MsgEntity currentMsg, final MsgEntity cancelMsg) {
        if (currentMsg == null) {
            SuningLog.w(TAG, "_fun#sendCancelPacket:currentMsg is null");
            return;
        }

        if (cancelMsg == null) {
            SuningLog.w(TAG, "_fun#sendCancelPacket:cancelMsg is null");
            return;
        }

        // Both header and body are built from currentMsg, not from cancelMsg.
        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody body = ChatManager.buildGenerateMsgBody(currentMsg);

        // The pair is registered before sending, so a server reply that arrives quickly can still
        // find its entry.
        addCancelMsg(currentMsg.getMsgId(), cancelMsg.getMsgId());

        // 通过Socket向服务器发送撤回消息
        ChatManager.getInstance().sendPacket(new Packet(header, body), new MessageOutListener(CANCEL_TIME_OUT) {

            @Override
            public void onSuccessSync(String response) {
                // 撤销消息发送成功，这里不做操作
            }

            @Override
            public void onFailed(String response, int statusCode) {
                // If a success or failure reply has already removed the entry, the lookup yields
                // "" and no second event is posted.
                String cancelMsgId = getCancelMsgId(currentMsg.getMsgId());

                if (!TextUtils.isEmpty(cancelMsgId)) {
                    MsgCancelHelper.removeCancelMsg(currentMsg.getMsgId());
                    MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE, cancelMsgId, false);
                    event.setError("发送撤回消息超时");
                    EventNotifier.getInstance().notifyEvent(event);
                }
            }
        });
    }

    /**
     * 消息撤销成功
     */
    public static void cancelMsgSuccess(Context context, String msgId) {
        // The recall id must be read before removeCancelMsg, because removal discards the pair.
        String cancelMsgId = getCancelMsgId(msgId);
        removeCancelMsg(msgId);

        // Updates the record identified by the recall id, not by msgId.
        DataBaseManager.updateMessageType(context, "229", cancelMsgId);
        EventNotifier.getInstance().notifyEvent(new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE, cancelMsgId, true));
    }

    /**
     * 消息撤销失败
     */
    public static void cancelMsgFailed(String msgId, String error) {
        // If no entry exists, the event is still posted, with "" as its id.
        String cancelMsgId = getCancelMsgId(msgId);
        removeCancelMsg(msgId);

        // Like the success paths, this event carries the cancel message id.
        MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE, cancelMsgId, false);
        event.setError(error);
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * 消息撤销跨端同步
     */
    public static void syncCancelMsg(Context context, String msgId, String cancelMsgId) {
        // The recall id comes from the caller rather than the map, so this works even when no
        // local recall is pending; any local entry for msgId is dropped.
        removeCancelMsg(msgId);
        DataBaseManager.updateMessageType(context, "229", cancelMsgId);
        EventNotifier.getInstance().notifyEvent(new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE, cancelMsgId, true));
    }
}
