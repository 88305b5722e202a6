/*
 * Handles a reply that carries a list of group change entries, and acts only when retCode is
 * "10000". For each entry, msgType picks the action: "10009" marks a message as withdrawn, "10008"
 * marks it force-deleted and replaces its text, and "10003" stores a new group notice. Each action
 * updates the local database through YXGroupChatDataBaseManager and posts an event through
 * YXGroupEventNotifier. After the loop it refreshes the news list once, saves the last entry's
 * msgSeq as the user's group message version, and sends that version back in a biz "0404" packet.
 * getBizType returns "0407", the same biz code that YXGroupChatGroupChangeNoticeBusiness puts in
 * the header of its pull request.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.YXGroupChatPullGroupChangeBody;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupNewNoticeEvent;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */

public class YXGroupChatGroupChangeBusiness extends BaseYXGroupBusiness {

    private static final String TAG = "YXGroupChatGroupChangeBusiness";

    public YXGroupChatGroupChangeBusiness(Context context) {
        super(context);
    }

    /**
     * Overrides the base response hook, and all of the work happens in handlePacket.
     */
    @Override
    protected void response(Map<String, ?> body) {
        handlePacket(body);
    }

    /**
     * A body whose retCode is not the string "10000", or has no retCode, is dropped with no log
     * and no refresh.
     */
    private void handlePacket(Map<String, ?> body) {
        if("10000".equals(getValue(body, "retCode"))){
            // Each sequence field is cast to Double and unboxed, so when retCode is "10000" a
            // missing field throws NullPointerException before the list is read.
            double minGroupConfigSeq = (Double) getValue(body, "minGroupConfigSeq");
            double maxGroupConfigSeq = (Double) getValue(body, "maxGroupConfigSeq");
            double arrGroupConfigSeq = (Double) getValue(body, "arrGroupConfigSeq");
            double msgSeqNum = (Double) getValue(body, "msgSeqNum");
            double arrSeqNum = (Double) getValue(body, "arrSeqNum");
            String isNeedGoonPull = (String) getValue(body, "isNeedGoonPull");
            // When the list is null or empty, getMsgList is skipped, so neither the news-list
            // refresh nor the version update happens.
            List<Map<String,?>> list = (List<Map<String,?>>) getValue(body, "list");
            if(list != null && list.size() > 0){
                getMsgList(list);
            }
        }
    }

    /**
     * Applies every change entry to local storage and then moves the saved group message version
     * forward to the last entry's msgSeq.
     */
    private void getMsgList(List<Map<String, ?>> list) {
        // Each entry has its own try. If an entry throws, only that entry is skipped; the
        // remaining entries and the version update below still run.
        try{
            for(Map<String,?> groupChangeInfo : list){
                try{
                // A msgType other than "10009", "10008" or "10003" still has its msgCentent parsed
                // for msgID, but nothing else happens for that entry.
                String msgType = (String) groupChangeInfo.get("msgType");
                String msgCentent = (String) groupChangeInfo.get("msgCentent");
                // Every entry's msgCentent except a notice's is parsed as JSON. A null or
                // malformed value throws and skips that entry.
                String msgId = "10003".equals(msgType) ? "" : new JSONObject(msgCentent).optString("msgID");
                String groupId = (String) groupChangeInfo.get("groupId");
                if("10009".equals(msgType)){
                    // The type is written before the row is read back, and the row goes to
                    // updateCancelConversationLastMsg with no null check; mMsg is null when no
                    // local message has that msgId.
                    YXGroupChatDataBaseManager.updateMsgType(context, msgId, "10009");
                    MsgEntity mMsg = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(context, msgId);
                    GroupMessageUtils.updateCancelConversationLastMsg(context, mMsg, "10009");
                    YXGroupChatMsgHelper.notifyNewsListRefresh(groupId, "1");
                    YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL, msgId, true));
                } else if("10008".equals(msgType)){
                    YXGroupChatDataBaseManager.updateMsgType(context, msgId, "10008");
                    MsgEntity msgTemp = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(context, msgId);
                    // The "已被强制删除" text replaces the content in both the message table and the
                    // conversation's last message, but only when a local row exists; the refresh
                    // and the event below run either way.
                    if(msgTemp != null){
                        msgTemp.setMsgContent("已被强制删除");
                        YXGroupChatDataBaseManager.updateGroupMsgContent(context, msgId, msgTemp.getMsgContent());
                        YXGroupChatDataBaseManager.updateGroupConversationLastMsgContentAndNameByMsgId(context, msgTemp.getMsgContent(), msgTemp.getMsgId(), msgTemp.getNickName(),"10008");
                    }
                    YXGroupChatMsgHelper.notifyNewsListRefresh(groupId, "1");
                    YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, msgId, true));
                } else if ("10003".equals(msgType)) {
                    SuningLog.d(TAG,"有新公告："+msgCentent);
                    // A notice is stored only when its text and groupId are both non-empty and the
                    // text is under 5000 characters: 4999 characters are kept, while 5000 are
                    // dropped with no event.
                    if(!TextUtils.isEmpty(msgCentent) && !TextUtils.isEmpty(groupId) && msgCentent.length() < 5000){
                        YXGroupChatDataBaseManager.updateGroupNotice(context, groupId, msgCentent);
                        // The notice state is reset to 0 after the new text is saved, and only
                        // then is the new-notice event posted.
                        YXGroupChatDataBaseManager.updateGroupNoticeState(context, groupId,0);
                        YXGroupEventNotifier.getInstance().notifyEvent(new YXGroupNewNoticeEvent(GroupMsgAction.ACTION_GROUP_NEW_NOTICE, groupId));
                    }
                }
                }catch (Exception e){
                    SuningLog.e(TAG, e.getMessage());
                }
            }
            // Runs once after the loop, even when every entry threw, with groupId "0" instead of a
            // real group.
            YXGroupChatMsgHelper.notifyNewsListRefresh("0", "1");
            // Only the last entry's msgSeq is used, whatever the others hold: entries with msgSeq
            // "5", "7" and "6" save "6". If that field is absent, null is saved, and "null" is
            // sent, because of ""+version.
            if(list != null && list.get(list.size() - 1) != null){
                String msgSeq = (String) list.get(list.size() - 1).get("msgSeq");
                YXGroupChatDataBaseManager.updateUserGroupMsgVersion(context,msgSeq);
                // The version is saved locally before it is sent, so a failed send still leaves
                // the new version stored.
                uploadGroupVersion(msgSeq);
            }
        }catch (Exception e){
            SuningLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Posts a force-delete event for the msgID inside a single entry's msgCentent; empty content,
     * malformed JSON or a missing msgID posts nothing.
     */
    private void handleForceDeleteOrCancelMsg(Map<String, ?> body) {
        String msgBody = (String) body.get("msgCentent");
        if (!TextUtils.isEmpty(msgBody)) {
            String msgId = "";
            try {
                msgId = new JSONObject(msgBody).optString("msgID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(msgId)) {
                YXGroupMsgDeleteAndCancelEvent event = new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, msgId, true);
                YXGroupEventNotifier.getInstance().notifyEvent(event);
            }
        }
    }
    /**
     * Reports the given version to the server: one fresh UUID serves as both the header id and the
     * body msgID, the current user is both sender and userId, and the same app code fills both the
     * from and to app codes.
     */
    private void uploadGroupVersion(String version) {
        SuningLog.i(TAG, "_fun#uploadGroupVersion:version = " + version);
        String userId = getUserId();
        String msgUUID = UUID.randomUUID().toString();
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0404");
        header.setId(msgUUID);
        header.setType("1");
        header.setFrom(userId);
        // The header date and the body time each call getStepMessageTime separately, so the two
        // can differ slightly.
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setFappCode(YunXinConfig.getInstance().getAppCode());
        header.setTappCode(YunXinConfig.getInstance().getAppCode());
        YXGroupChatPullGroupChangeBody body = new YXGroupChatPullGroupChangeBody();
        body.setMsgID(msgUUID);
        body.setChatType("2");//1表示单聊，2表示群聊
        body.setUserId(userId);
        body.setUserAppCode(YunXinConfig.getInstance().getAppCode());
        body.setMsgSeq(""+version);
        body.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        SuningLog.i(TAG, "_fun#pullMessage:body = " + body);
        Packet packet = new Packet(header, body);
        // No callback is passed, so nothing here learns whether the send succeeded.
        ChatManager.getInstance().sendPacket(packet, null);
    }
    @Override
    public String getBizType() {
        return "0407";
    }
}
