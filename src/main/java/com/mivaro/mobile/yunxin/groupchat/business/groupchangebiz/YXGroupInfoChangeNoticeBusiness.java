/*
 * Applies incoming group-change notices to the local group-chat database and then posts matching
 * events so listeners can refresh. The request entry point reads msgType from the extension map
 * and passes the notice to one private handler per type. Most handlers parse the JSON string
 * stored under the "msgCentent" key, write the changed fields through YXGroupChatDataBaseManager,
 * and finish by posting an event through the YXGroupEventNotifier singleton. Joins and removals
 * share notifyGroupMemberChange, and removals also build a local tip message with
 * createQiutGroupMsg. Each handler catches its own parse failures, so a malformed notice is
 * dropped quietly rather than stopping the dispatcher.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PinYinUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IRequest;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatForbiddenEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatGroupInfoEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatMemberNicknameEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMemberRoleChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMessageEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupPersonForbiddenChangeEvent;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.utils.NotRepeatRequestHelper;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles notices only in the request direction and keeps no state of its own besides the
 * inherited context.
 */
public class YXGroupInfoChangeNoticeBusiness extends BaseYXGroupPlusBusiness implements IRequest {

    private static final String TAG = "YXGroupInfoChangeNotice";


    public YXGroupInfoChangeNoticeBusiness(Context context) {
        super(context, null);
    }

    @Override
    public void request(Header header, Map<String, ?> extensionMap) {
        // Both values are cast directly to String, so a non-String value here throws
        // ClassCastException out of request. groupId is read here only for the 10007 branch; the
        // other handlers read it again themselves.
        String msgType = (String) extensionMap.get("msgType");
        String groupId = (String) extensionMap.get("groupId");
        // Each recognised msgType goes to exactly one handler. Any other value, including null,
        // falls through and the notice is ignored.
        if ("10006".equals(msgType)) {
            //群成员角色改变的消息
            handleSetManagerPacket(header, extensionMap);
        } else if ("10002".equals(msgType)) {
            //群信息的改变
            handleGroupInfoChangePacket(header, extensionMap);
        } else if ("10010".equals(msgType)) {
            //解除群禁言
            handleGroupRelievePacket(extensionMap);
        } else if ("10000".equals(msgType)) {//邀请入群
            handleAddGroupMsg(extensionMap);
        } else if ("10001".equals(msgType)) {//退群
            handleQuitGroupMsg(extensionMap);
        } else if ("10004".equals(msgType)) {//解散群
            handleGroupDissolvePacket(extensionMap);
        } else if ("10005".equals(msgType)) {//禁言群
            handleGroupForbidden(extensionMap);
        } else if ("10007".equals(msgType)) {//修改群成员名称
            // Unlike the other branches, this one passes the group id and the raw content instead
            // of the whole map.
            handleGroupName(groupId, (String) extensionMap.get("msgCentent"));
        } else if ("10011".equals(msgType)) {//禁言群成员
            handlePersonForbidden(extensionMap);
        } else if ("10012".equals(msgType)) {//解除禁言群成员
            handlePersonCancelForbidden(extensionMap);
        } else if ("10014".equals(msgType)) {//群简介改变
            handleGroupIntro(extensionMap);
        }
    }

    /**
     * 群简介改变
     */
    private void handleGroupIntro(Map<String, ?> extensionMap) {
        try {
            String msgContent = (String) extensionMap.get("msgCentent");
            String groupId = (String) extensionMap.get("groupId");
            // Null or malformed content throws inside the try, and the intro update is then
            // skipped without a log. A missing groupIntro key makes optString return an empty
            // string, and that empty string is still written.
            JSONObject json = new JSONObject(msgContent);
            String groupIntro = json.optString("groupIntro");
            YXGroupChatDataBaseManager.updateGroupIntroduce(context, groupId, groupIntro);
        } catch (Exception e) {
        }
    }

    /**
     * 处理禁言群成员
     */
    private void handlePersonForbidden(Map<String, ?> extensionMap) {

        try {
            String msgContent = (String) extensionMap.get("msgCentent");
            String groupId = (String) extensionMap.get("groupId");
            JSONObject json = new JSONObject(msgContent);
            String appcode = json.optString("userAppCode");
            String userId = json.optString("userId");
            // Banned state "1" is written for the member matched by group, user id and app code
            // together. The app code comes from the content's userAppCode field.
            YXGroupChatDataBaseManager.updateGroupMemberBannedState(context, "1", groupId, userId, appcode);
            // The event carries only the group id, not the affected user.
            notifyPersonForbiddenChange(groupId);

        } catch (Exception e) {
        }
    }

    /**
     * 处理取消禁言群成员
     */
    private void handlePersonCancelForbidden(Map<String, ?> extensionMap) {
        try {
            String msgContent = (String) extensionMap.get("msgCentent");
            String groupId = (String) extensionMap.get("groupId");
            JSONObject json = new JSONObject(msgContent);
            String appcode = json.optString("userAppCode");
            String userId = json.optString("userId");
            // Same path as handlePersonForbidden, but it writes "0" instead of "1".
            YXGroupChatDataBaseManager.updateGroupMemberBannedState(context, "0", groupId, userId, appcode);
            notifyPersonForbiddenChange(groupId);
        } catch (Exception e) {

        }
    }

    /**
     * Shared by the mute and unmute handlers. The action is set after construction because this
     * event's constructor takes only the group id.
     */
    private void notifyPersonForbiddenChange(String groupId) {
        YXGroupPersonForbiddenChangeEvent event = new YXGroupPersonForbiddenChangeEvent(groupId);
        event.setGroupMsgAction(GroupMsgAction.ACTION_PERSON_FORBIDDEN_CHANGE);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    private void handleGroupInfoChangePacket(Header header, Map<String, ?> extensionMap) {
        String groupId = (String) extensionMap.get("groupId");
        String msgContent = (String) extensionMap.get("msgCentent");
        // Empty content returns before any write or event.
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msgContent);
            String groupName = json.optString("groupName");
            String groupImage = json.optString("groupImage");
            // Name and image are applied independently. A notice carrying only an image updates
            // the group and conversation icons but posts no event. A name change posts one event
            // that also carries the image value, which may be empty.
            if (!TextUtils.isEmpty(groupName)) {
                YXGroupChatDataBaseManager.updateGroupName(context, groupId, groupName);
                // Both the group record and its conversation entry are renamed, so each of them
                // shows the new name.
                YXGroupChatDataBaseManager.updateGroupConversationName(context, groupId, groupName);
                YXGroupChatGroupInfoEvent groupInfoChangeEvent = new YXGroupChatGroupInfoEvent(GroupMsgAction.ACTION_GROUP_INFO, groupId, groupName, groupImage);
                YXGroupEventNotifier.getInstance().notifyEvent(groupInfoChangeEvent);
            }

            if (!TextUtils.isEmpty(groupImage)) {
                YXGroupChatDataBaseManager.updateGroupIcon(context, groupId, groupImage);
                YXGroupChatDataBaseManager.updateGroupConversationIcon(context, groupId, groupImage);
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#handleGroupInfoChangePacket:Exception = " + e.getMessage());
        }
    }


    /**
     * 处理添加管理
     */
    private void handleSetManagerPacket(Header header, Map<String, ?> extensionMap) {
        String groupId = (String) extensionMap.get("groupId");
        String msgContent = (String) extensionMap.get("msgCentent");
        // appCode is taken from the outer map, not from the JSON content, unlike the mute
        // handlers, which read userAppCode from the content.
        String appCode = (String) extensionMap.get("appCode");
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msgContent);
            String userId = json.optString("userId");
            String optionType = json.optString("admin");
            String newRoleType;
            // Only an admin value of exactly "1" gives role "1". A value of "0", a missing key
            // (empty string) or any other value gives role "0".
            if ("1".equals(optionType)) {
                newRoleType = "1";
            } else {
                newRoleType = "0";
            }
            YXGroupChatDataBaseManager.updateGroupMemberRole(context, newRoleType, groupId,
                    userId, appCode);
            YXGroupMemberRoleChangeEvent event = new YXGroupMemberRoleChangeEvent(GroupMsgAction.ACTION_GROUP_MEMBER_ROLE_CHANGE, groupId, newRoleType, userId);
            YXGroupEventNotifier.getInstance().notifyEvent(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理解除群禁言
     */
    private void handleGroupRelievePacket(Map<String, ?> extensionMap) {
        String groupId = (String) extensionMap.get("groupId");
        String msgContent = (String) extensionMap.get("msgCentent");
        try {
            JSONObject json = new JSONObject(msgContent);
            String type = json.optString("type");
            //群组类型
            if ("2".equals(type)) {
                YXGroupChatDataBaseManager.updateGroupForbiddenTalk(context, groupId, "0");//是否禁言
            }

        } catch (Exception e) {

        }
        // This event is posted outside the try, so listeners receive the unmute notice even when
        // the content fails to parse or the type is not "2". The stored flag changes only for type
        // "2".
        YXGroupChatForbiddenEvent forbiddenEvent = new YXGroupChatForbiddenEvent(GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, false);
        forbiddenEvent.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(forbiddenEvent);
    }

    /**
     * 处理移除群成员
     */
    private void handleQuitGroupMsg(Map<String, ?> extensionMap) {
        String msgContent = (String) extensionMap.get("msgCentent");
        String groupId = (String) extensionMap.get("groupId");
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msgContent);
            JSONArray usersArray = json.optJSONArray("users");
            // Only the first entry of users is read. If the array is absent or empty, a later call
            // throws, and the catch drops the whole notice.
            JSONObject userObject = usersArray.optJSONObject(0);
            String userId = userObject.optString("userId");
            String userAppCode = userObject.optString("userAppCode");
            String groupMemberNum = json.optString("groupMemberNum");
            String optUserId = json.optString("optUserId");
            String optUserAppCode = json.optString("optUserAppCode");
            String isForce = json.optString("isForce");
            // An isForce value of "1" (kicked, per the helper's javadoc) maps to quit type "2".
            // Anything else, including an empty string, maps to "1".
            String quitType = "1".equals(isForce) ? "2" : "1";
            MsgEntity quitMsgEntity = createQiutGroupMsg(userId, userAppCode, isForce, groupId, optUserId, optUserAppCode);
            // The tip message is optional. When createQiutGroupMsg returns null nothing is stored,
            // but the membership update, the counts and the change event still follow.
            if (quitMsgEntity != null) {
                YXGroupChatDataBaseManager.insertGroupMessage(context, quitMsgEntity);
                YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, quitMsgEntity, groupId);
            }
            if ("2".equals(quitType)) {
                // The group is flagged as quit, and its id is removed from NotRepeatRequestHelper,
                // only when the current login is the member who was forcibly removed. Removals of
                // other members touch only their member rows.
                if (DataBaseManager.getLoginId(context).equals(userId)) {
                    YXGroupChatDataBaseManager.updateGroupQuitState(context, groupId, quitType);
                    NotRepeatRequestHelper.getInstance().removeGroupId(groupId);
                }
            }
            // quitType is also stored as the member's in-group state: a kicked member gets "2" and
            // any other departure gets "1".
            YXGroupChatDataBaseManager.updateGroupMemberIsInGroupState(context, quitType, groupId,
                    userId, userAppCode);

            YXGroupChatDataBaseManager.updateGroupMemberNumber(context, groupId,
                    groupMemberNum);//成员数量

            YXGroupChatDataBaseManager.updateGroupMemberNumberInGroupInfo(context, groupId,
                    groupMemberNum);//成员数量
            // changeType 1 marks a removal (handleAddGroupMsg uses 0). The tip message, possibly
            // null, travels with the event.
            notifyGroupMemberChange(userId, userAppCode, groupId, 1, quitMsgEntity, groupMemberNum);
            YXGroupChatMsgHelper.notifyNewsListRefresh(groupId, "1");
        } catch (Exception e) {

        }

    }

    /**
     * 创建成员退群提示消息
     *
     * @param userId      被踢的或者退群的userId
     * @param isForce     是否为被踢
     * @param groupId     群Id
     */
    private MsgEntity createQiutGroupMsg(String userId, String userAppCode, String isForce, String groupId, String optUserId, String optUserAppcode) {
        // Returns null, which means no tip message, when any id or isForce is empty, or when
        // neither text case below applies.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userAppCode) || TextUtils.isEmpty(isForce)) {
            return null;
        }
        MsgEntity entity = new MsgEntity();
        entity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        entity.setMsgTime(DataUtils.getStepMessageTime());
        entity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        entity.setChatType("2");
        entity.setFrom(userId);
        entity.setGroupId(groupId);
        entity.setAppCode(userAppCode);
        entity.setMsgVersion(GroupMessageUtils.calculateMaxMsgVersion(context, null, groupId));
        // Biz type "0400" and msg type "400" are fixed for every tip built here.
        entity.setSendMsgBizType("0400");
        String msgText = "";
        // The text is chosen in order. If the removed userId is the current login, the self text
        // is used whatever isForce says. Otherwise, the member's stored name is used only when
        // optUserId equals getUserId() and isForce is "1". In every other case the text stays
        // empty and the method returns null.
        if (DataBaseManager.getLoginId(context).equals(userId)) {
            msgText = "您已被管理员移出该群";
        } else if (getUserId().equals(optUserId) && "1".equals(isForce)) {
            GroupMemberEntity groupMemberEntity = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, groupId, userId, userAppCode);
            // If the member row is missing or has no name, only a log is written, and the empty
            // text leads to a null result.
            if (groupMemberEntity != null && !TextUtils.isEmpty(groupMemberEntity.getName())) {
                msgText = groupMemberEntity.getName() + "已被移出此群";
            } else {
                SuningLog.i(TAG, "#fun_createQiutGroupMsg:GroupMemberEntity = " + groupMemberEntity);
            }
        }

        entity.setMsgType("400");
        entity.setMsgContent(msgText);
        if (TextUtils.isEmpty(entity.getMsgContent())) {
            return null;
        }
        return entity;
    }


    /**
     * 对方邀请我入群的消息，或者自己把别人拉进群的消息
     */
    private void handleAddGroupMsg(Map<String, ?> extensionsMap) {
        String msgContent = (String) extensionsMap.get("msgCentent");
        String groupId = (String) extensionsMap.get("groupId");
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msgContent);
            String userId = json.optString("userId");
            String userAppCode = json.optString("userAppCode");
            String groupMemberNum = json.optString("groupMemberNum");
            String memberState = json.optString("userState");
            String isForbidden = json.optString("isForbiddenTalk");
            // The JSON nickName field becomes the member's name, and the hump pinyin is derived
            // from that name.
            String order = json.optString("nickName");
            String username = json.optString("username");
            String role = json.optString("userRole");
            String imgUrl = json.optString("userImage");
            GroupMemberEntity member = new GroupMemberEntity();
            member.setFriendId(userId);
            member.setAppCode(userAppCode);
            member.setMemberState(memberState);//成员状态
            member.setIsMemberForbidden(isForbidden);//是否禁言
            member.setName(order);
            member.setGroupMemberRole(role);//群成员角色
            member.setGroupMemberPortraitUrl(imgUrl);//群成员图像
            member.setUserName(username);
            member.setGroupId(groupId);
            member.setHumpPinYin(PinYinUtils.getHumpPinyin(member.getName()));
            // The single member is wrapped in a one-element list because addOrUpdateGroupMember
            // takes a list.
            List<GroupMemberEntity> memberList = new ArrayList<>();
            memberList.add(member);
            YXGroupChatDataBaseManager.addOrUpdateGroupMember(context, memberList);
            YXGroupChatDataBaseManager.updateGroupMemberNumber(context, groupId,
                    groupMemberNum);//成员数量

            YXGroupChatDataBaseManager.updateGroupMemberNumberInGroupInfo(context, groupId,
                    groupMemberNum);
            // changeType 0 marks an addition and no tip message is attached. A second event, a
            // manager-change event with no payload, follows.
            notifyGroupMemberChange(userId, userAppCode, groupId, 0, null, groupMemberNum);
            YXGroupMessageEvent event = new YXGroupMessageEvent(GroupMsgAction.ACTION_GROUP_MANAGER_CHANGE, null);

            YXGroupEventNotifier.getInstance().notifyEvent(event);
        } catch (Exception e) {

        }
    }

    /**
     * 群组成员变化通知
     */
    private void notifyGroupMemberChange(String userId, String appCode, String groupId, int changeType, MsgEntity msgEntity, String memberNum) {
        SuningLog.e("notifyGroupMemberChange", "notifyGroupMemberChange=>>" + changeType);
        // Additions and removals both go through here. The event carries changeType, member id,
        // app code, the optional tip message and the new member count.
        YXGroupMemberChangeEvent event = new YXGroupMemberChangeEvent(GroupMsgAction.ACTION_GROUP_MEMBER_CHANGE, groupId, changeType);
        event.setUserId(userId);
        event.setAppCode(appCode);
        event.setMsgEntity(msgEntity);
        event.setMemberNum(memberNum);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }


    /**
     * 处理群解散的消息通知
     */
    private void handleGroupDissolvePacket(Map<String, ?> extensionMap) {
        String groupId = (String) extensionMap.get("groupId");
        String msgContent = (String) extensionMap.get("msgCentent");
        if (TextUtils.isEmpty(msgContent)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msgContent);
            String dismissType = json.optString("dismissType");
            String time = json.optString("time");
            // The notice's time string is parsed with the millisecond pattern. The result becomes
            // both the conversation's max update time and the group's update time.
            long currentTime = DataUtils.getFormatTime("yyyy-MM-dd HH:mm:ss SSS", time);
            // The conversation is read before the dismiss state is written. If no conversation
            // exists, the setter below throws and the catch skips every later step, even though
            // the dismiss state has already been stored.
            ConversationEntity conversationEntity = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(context, groupId);
            YXGroupChatDataBaseManager.updateGroupDismassState(context, dismissType, groupId);
            conversationEntity.setGroupDismissState(dismissType);
            // The conversation's user count is set to 0 together with its dismiss state, and the
            // entity is written back before the refresh notifications.
            conversationEntity.setGroupUserNum(0);
            YXGroupChatMsgHelper.addOrUpdateGroupConversation(context, conversationEntity);
            YXGroupChatDataBaseManager.updateGroupChatMaxConversationUpdateTime(context, currentTime, groupId);
            YXGroupChatDataBaseManager.updateGroupUpdateTime(context, currentTime, groupId);
            YXGroupChatMsgHelper.notifyNewsListRefresh(conversationEntity.getContactId(), "1");
            YXGroupChatMsgHelper.notifyGroupChatRefresh(conversationEntity, "4");
        } catch (Exception e) {
        }
    }


    /**
     * 处理群禁言
     */
    private void handleGroupForbidden(Map<String, ?> extensionMap) {
        String groupId = (String) extensionMap.get("groupId");
        String msgContent = (String) extensionMap.get("msgCentent");
        try {
            // Mirrors handleGroupRelievePacket with flag "1". The event carrying true is posted
            // even if parsing fails or the type is not "2".
            JSONObject json = new JSONObject(msgContent);
            String type = json.optString("type");

            //群组类型
            if ("2".equals(type)) {
                YXGroupChatDataBaseManager.updateGroupForbiddenTalk(context, groupId, "1");//是否禁言
            }

        } catch (Exception e) {

        }
        YXGroupChatForbiddenEvent forbiddenEvent = new YXGroupChatForbiddenEvent(GroupMsgAction.ACTION_GROUP_FORBIDDEN_NOTICE, true);
        forbiddenEvent.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(forbiddenEvent);
    }

    /**
     * 处理修改群成员昵称的通知
     */
    private void handleGroupName(String groupId, String msgContent) {
        try {
            JSONObject json = new JSONObject(msgContent);
            String userAppCode = json.optString("userAppCode");
            String userId = json.optString("userId");
            String userNickName = json.optString("userNickName");
            // The hump pinyin is computed from the new nickname and written before the nickname
            // itself. Both updates match the member by group, user id and app code.
            String hump = PinYinUtils.getHumpPinyin(userNickName);
            YXGroupChatDataBaseManager.updateGroupMemberHumpNickname(context, hump, groupId, userId, userAppCode);
            YXGroupChatDataBaseManager.updateGroupMemberNickname(context, userNickName, groupId, userId, userAppCode);
            YXGroupChatMemberNicknameEvent event = new YXGroupChatMemberNicknameEvent(GroupMsgAction.ACTION_GROUP_MEMBER_NICKNAME, userId, userNickName, userAppCode);
            event.setGroupId(groupId);
            YXGroupEventNotifier.getInstance().notifyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
