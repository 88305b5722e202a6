/*
 * Tracks and sends forced deletion of a group message. A static map pairs the id of the outgoing
 * delete message with the id of the message to delete. sendForceDeletePacket fills it before
 * sending, and deleteMsgSuccess, deleteMsgFailed and the listener's onFailed each clear it. The
 * add, remove, contains and get helpers swallow exceptions and treat an empty id or a map not yet
 * created as a no-op or an empty answer.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description : 消息强制删除助手
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper
 */
public class GroupMsgForceDeleteHelper {
    private static final String TAG = "GroupMsgForceDeleteHelp";
    /**
     * Key is the outgoing delete message id, value the id of the message being deleted; created
     * lazily, and the empty checks in addDeleteMsg keep nulls out, which ConcurrentHashMap would
     * reject.
     */
    private static ConcurrentHashMap<String, String> mDeleteMsgMap;
    /**
     * 消息删除超时时间（目前定义同撤销）
     */
    private static final int DELETE_TIME_OUT = 10000;

    /**
     * Returns the live map, creating it if absent, so changes made through it are seen by every
     * helper here.
     */
    public static ConcurrentHashMap getDeleteMsgMap(){
        if(mDeleteMsgMap == null){
            mDeleteMsgMap = new ConcurrentHashMap<>();
        }
        return mDeleteMsgMap;
    }

    /**
     * 添加删除消息
     * @param currentMsgId
     * @param deleteMsgId
     */
    public static void addDeleteMsg(String currentMsgId, String deleteMsgId) {
        try {
            // An empty id on either side records nothing, so later lookups for this message return
            // "" or false.
            if (TextUtils.isEmpty(currentMsgId)) {
                return;
            }
            if (TextUtils.isEmpty(deleteMsgId)) {
                return;
            }
            if(mDeleteMsgMap == null){
                mDeleteMsgMap = new ConcurrentHashMap<>();
            }
            // A second add for the same currentMsgId replaces the earlier pairing.
            mDeleteMsgMap.put(currentMsgId, deleteMsgId);
        } catch (Exception e) {

        }
    }

    /**
     * 移除删除消息
     * @param currentMsgId
     */
    public static void removeDeleteMsg(String currentMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId)) {
                return;
            }
            if (mDeleteMsgMap == null) {
                return;
            }
            if (mDeleteMsgMap.containsKey(currentMsgId)) {
                mDeleteMsgMap.remove(currentMsgId);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 判断是否包含该消息删除
     * @param currentMsgId
     * @return
     */
    public static boolean isContainsDeleteMsg(String currentMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId)) {
                return false;
            }
            if (mDeleteMsgMap == null) {
                return false;
            }
            return mDeleteMsgMap.containsKey(currentMsgId);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 获取删除消息Id
     * @param currentMsgId
     * @return
     */
    public static String getDeleteMsgId(String currentMsgId){
        try {
           if (TextUtils.isEmpty(currentMsgId)) {
               return "";
           }
           if (mDeleteMsgMap == null) {
               return "";
           }
           // Unknown ids give "" rather than an error, so callers test the result with
           // TextUtils.isEmpty.
           if(mDeleteMsgMap.containsKey(currentMsgId)){
               return mDeleteMsgMap.get(currentMsgId);
           }
           return "";
       }catch (Exception e){

       }
       return "";
    }

    /**
     * 消息强制删除发包
     * @param currentMsg
     * @param deleteMsg
     */
    public static void sendForceDeletePacket(final MsgEntity currentMsg, MsgEntity deleteMsg){
        if(currentMsg == null){
            SuningLog.w(TAG, "_fun#sendForceDeletePacket:currentMsg is null");
            return;
        }
        if(deleteMsg == null){
            SuningLog.w(TAG, "_fun#sendForceDeletePacket:deleteMsg is null");
            return;
        }
        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody body = ChatManager.buildGenerateMsgBody(currentMsg);
        // Recorded before sending so the listener and the result handlers can look it up by
        // currentMsg's id.
        addDeleteMsg(currentMsg.getMsgId(), deleteMsg.getMsgId());
        // Uses the same timeout value as the withdrawal packet; onSuccessSync is left empty and
        // success is handled in deleteMsgSuccess.
        ChatManager.getInstance().sendGroupPacket(new Packet<>(header, body), new MessageOutListener(DELETE_TIME_OUT) {
            @Override
            public void onFailed(String msg, int errorCode) {
                String deleteMsgId = getDeleteMsgId(currentMsg.getMsgId());
                // Acts only while the pairing is pending, so a result already handled by
                // deleteMsgSuccess or deleteMsgFailed suppresses this failure event.
                if(!TextUtils.isEmpty(deleteMsgId)){
                    removeDeleteMsg(currentMsg.getMsgId());
                    YXGroupMsgDeleteAndCancelEvent deleteEvent = new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, deleteMsgId, false);
                    deleteEvent.setError("强制删除消息超时");
                    // This event is posted through EventNotifier, whereas deleteMsgFailed posts
                    // through YXGroupEventNotifier.
                    EventNotifier.getInstance().notifyEvent(deleteEvent);
                }
            }

            @Override
            public void onSuccessSync(String data) {

            }
        });
    }

    /**
     * 消息删除成功处理
     * @param context
     * @param msgId
     */
    public static void deleteMsgSuccess(Context context, String msgId) {
        // Success only clears the pairing; no local row is changed and no event is posted here.
        removeDeleteMsg(msgId);
    }

    /**
     * 消息删除失败处理
     * @param msgId
     * @param deleteId
     */
    public static void deleteMsgFailed(String msgId, String deleteId) {
        // Read before removal; with no pairing this is "" and the failure event is still posted
        // with that id.
        String deleteMsgId = getDeleteMsgId(msgId);
        removeDeleteMsg(msgId);
        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, deleteMsgId, false));;
    }

}
