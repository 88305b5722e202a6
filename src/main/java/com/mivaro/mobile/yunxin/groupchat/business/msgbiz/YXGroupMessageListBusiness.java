/*
 * Stores a page of group messages returned for a message sequence range. response checks the
 * return code and turns each raw map into a MsgEntity. It drops invalid entries and messages
 * already stored, and inserts the rest in one batch. It then updates the group's section data and
 * fetches profiles for senders missing from the local member table. Once the code passes,
 * listeners get the group id and the start and end sequence even when nothing was inserted; a
 * failing code or an exception ends with no notification.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.NetworkUtil;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.QueryGroupMemberInfoProcessor;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 根据消息序号获取消息列表业务
 * PackageName : com.mivaro.mobile.yunxin.groupchat.business.msgbiz
 */
public class YXGroupMessageListBusiness extends BaseYXGroupBusiness {
    private static final String TAG = "YXGroupMessageListBusiness";

    public YXGroupMessageListBusiness(Context context) {
        super(context);
    }

    @Override
    public void response(Map<String, ?> resultMap) {
        try{
            String retCode = (String) resultMap.get("retCode");
            if (!"10000".equals(retCode)){
                return;
            }
            String groupId = (String) getValue(resultMap, "groupId");
            // The parsed start and end sequences are only passed through to the notification
            // calls.
            long startMsgSeq = StringUtils.parseLongValue((String) getValue(resultMap, "startMsgSeq"));
            long endMsgSeq = StringUtils.parseLongValue((String) getValue(resultMap, "endMsgSeq"));
            List<Map<String, ?>> mapList = (List<Map<String, ?>>) getValue(resultMap, "list");
            // A null or empty list still notifies with the range, so an empty page completes the
            // same way as a full one.
            if (mapList == null){
                YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId, startMsgSeq, endMsgSeq);
                return;
            }
            List<MsgEntity> msgList = getMsgList(mapList);
            if (msgList == null || msgList.isEmpty()){
                YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId, startMsgSeq, endMsgSeq);
                return;
            }
            List<MsgEntity> insertList = new ArrayList<>();
            for (int index = 0; index < msgList.size(); index++) {
                MsgEntity entity = msgList.get(index);
                // getMsgList builds one entity per map in the same order, so index also picks the
                // raw map that produced this entity for handleNoticeMessage.
                if (entity == null || isInvalidMsg(entity)){
                    continue;
                }
                //处理该消息
                MsgEntity newMsg = GroupMessageUtils.handleNoticeMessage(context, entity, getUserId(), mapList.get(index), false);
                // Skips ids already in the database, so refetching an overlapping range adds no
                // duplicate rows; two copies within one page are both kept because the insert
                // happens after the loop.
                if (newMsg == null || YXGroupChatDataBaseManager.existGroupMsgByMsgId(context, newMsg.getMsgId())){
                    continue;
                }
                insertList.add(newMsg);
            }
            if (!insertList.isEmpty()){
                YXGroupChatDataBaseManager.insertGroupMessageList(context, insertList);
                YXGroupChatMsgHelper.getInstance().updateSectionWhenReceiveMsg(context, insertList, groupId);
                // Member lookup covers only the messages inserted in this batch.
                doGetGroupMembersInfo(insertList);
            }
            YXGroupChatMsgHelper.notifyGroupChatNewMsgList(groupId, startMsgSeq, endMsgSeq);
        }catch (Exception e){
            SuningLog.w(TAG, "_fun#response: occurred exception = " + e);
        }
    }

    private List<MsgEntity> getMsgList(List<Map<String, ?>> mapList) {
        List<MsgEntity> msgs = new ArrayList<>();
        String currentUserId = getUserId();
        for (Map<String, ?> currentMap : mapList) {
            // Every map yields an entity with no filtering here; fields absent from the map stay
            // null, and the sender and direction stay unset when userId is empty.
            MsgEntity entity = new MsgEntity();
            entity.setMsgId((String) currentMap.get("msgID"));
            String userId = (String) currentMap.get("userId");
            if (!TextUtils.isEmpty(userId)) {
                entity.setFrom(userId);
                // Direction is 0 when the sender is the current user, otherwise 1.
                entity.setMsgDirect(userId.equals(currentUserId) ? 0 : 1);
            }
            //设置groupId
            entity.setGroupId((String) currentMap.get("groupId"));
            entity.setChatType( (String) currentMap.get("chatType"));
            entity.setAppCode((String) currentMap.get("userAppCode"));
            entity.setNickName((String) currentMap.get("userNickName"));
            entity.setMsgVersion(StringUtils.parseLongValue((String) currentMap.get("msgSeq")));
            String msgType = (String) currentMap.get("msgType");
            entity.setMsgType(msgType);
            String msgTime = (String) currentMap.get("time");
            entity.setMsgTime(DataUtils.getMessageTime(msgTime));
            entity.setDeviceType((String) currentMap.get("deviceType"));
            String msgContent = (String) currentMap.get("msgCentent");
            // Types 101, 121 and 122 keep their text in msgContent1; every other type uses
            // msgContent.
            if ("101".equals(msgType) || "121".equals(msgType)
                    || "122".equals(msgType)){
                entity.setMsgContent1(msgContent);
            }else {
                entity.setMsgContent(msgContent);
            }
            // Every fetched message is marked MSG_SUCCESS regardless of type.
            entity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
            //处理showtip&showtype
            entity.setIsShowTip(showUnrecognizedMsg((String) currentMap.get("showType")) ? 1 : 0);
            // An empty showTips falls back to a fixed tip text.
            entity.setShowTip(TextUtils.isEmpty((String) currentMap.get("showTips")) ? "[\u7531\u4e8e\u5f53\u524d\u7248\u672c\u8fc7\u4f4e\u65e0\u6cd5\u67e5\u770b\u6b64\u6d88\u606f\uff0c\u8bf7\u5347\u7ea7\u81f3\u65b0\u7248\u540e\u67e5\u770b]" : (String) currentMap.get("showTips"));
            msgs.add(entity);
        }
        return msgs;
    }

    /**
     * 合法的可以处理的消息只执行静默处理
     *
     * @param entity
     * @return
     */
    private boolean isInvalidMsg(MsgEntity entity) {
        // A message with no group id is always dropped.
        if (TextUtils.isEmpty(entity.getGroupId())) {
            return true;
        }
        // The ten listed types are kept whatever their tip flag; any other type, e.g. 999,
        // survives only when getMsgList set isShowTip to 1.
        if (!"100".equals(entity.getMsgType())
                && !"101".equals(entity.getMsgType())
                && !"121".equals(entity.getMsgType())
                && !"122".equals(entity.getMsgType())
                && !"123".equals(entity.getMsgType())
                && !"401".equals(entity.getMsgType())
                && !"405".equals(entity.getMsgType())
                && !"407".equals(entity.getMsgType())
                && !"408".equals(entity.getMsgType())
                && !"400".equals(entity.getMsgType())) {
            //未识别的消息类型，仅在需要显示提示时保留
            return entity.getIsShowTip() != 1;
        }
        return false;
    }

    private boolean showUnrecognizedMsg(String showType) {
        if (TextUtils.isEmpty(showType)) {
            return false;
        }
        try {
            // A parse failure, including a string that is not a JSON object, ends in the catch and
            // yields false.
            JSONObject showTypeJson = new JSONObject(showType);
            if (showTypeJson.has("capp")) {
                return showTypeJson.optInt("capp") == 1;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 调用接口获取群成员信息
     *
     * @param entities
     */
    private void doGetGroupMembersInfo(List<MsgEntity> entities) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        // Keyed by sender id so each sender is checked once; the last message from a sender
        // supplies the app code used.
        Map<String, MsgEntity> temp = new HashMap<>();
        for (MsgEntity entity : entities) {
            if (entity == null) {
                continue;
            }
            if (!TextUtils.isEmpty(entity.getFrom())) {
                temp.put(entity.getFrom(), entity);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, MsgEntity> entry : temp.entrySet()) {
            MsgEntity msgEntity = entry.getValue();
            if (!YXGroupChatDataBaseManager.existGroupMemberByUserId(context, msgEntity.getFrom(), msgEntity.getGroupId())) {
                // Unknown senders are appended as userId@appCode plus a separator, e.g. senders a
                // with app x and b with app y give "a@x|b@y|"; HashMap order decides their
                // sequence.
                builder.append(msgEntity.getFrom()).append("@").append(msgEntity.getAppCode()).append("|");
            }
        }
        if (builder.length() > 0) {
            // Drops only the trailing separator, turning "a@x|b@y|" into "a@x|b@y".
            builder.deleteCharAt(builder.lastIndexOf("|"));
        }
        String userInfos = builder.toString();
        // The first message's group id is used for the whole request.
        String groupId = entities.get(0).getGroupId();
        // No request is made when every sender is already stored, the group id is empty or the
        // network is unavailable.
        if (!TextUtils.isEmpty(userInfos) && !TextUtils.isEmpty(groupId) && NetworkUtil.isNetworkAvailable(context)) {
            new QueryGroupMemberInfoProcessor(context, new QueryGroupMemberInfoProcessor.CallBackListener() {
                @Override
                public void onResult(List<GroupMemberEntity> result) {
                    if (result != null && result.size() > 0) {
                        // Uses the outer instance's context from inside the anonymous callback; a
                        // null or empty result leaves the member table unchanged.
                        YXGroupChatDataBaseManager.addOrUpdateGroupMember(YXGroupMessageListBusiness.this.context, result);
                    }
                }
            }).get(groupId, userInfos);
        }
    }

    @Override
    public String getBizType() {
        return "0406";
    }
}
