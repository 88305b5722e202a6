/*
 * Keeps a group chat's message history in step with the server. It splits message versions into
 * sections of 20 and, on each scroll, decides whether a section can be read from the local
 * database or must be pulled with a 0406 packet. Finished sections are recorded as ,'n' strings,
 * grouped under anchors of 1000 versions, in an in-memory map backed by the database. Per group
 * and per login id it stores the minimum visible, maximum visible, delete and entry-time values in
 * the group_sp preferences, and the fetch paths never read below the larger of the minimum visible
 * and delete versions. Server conversation records become ConversationEntity and GroupInfoEntity
 * objects through the static converters, are saved by handleGroupConversation and are announced
 * through YXGroupEventNotifier events. The single instance from getInstance holds the section
 * cache and the partial-section buffer, so section updates for every group share that state.
 */
package com.mivaro.mobile.yunxin.groupchat.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.PullGroupMsgListBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.YXGroupChatMsgReadBody;
import com.mivaro.mobile.yunxin.groupchat.event.ConversationUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupChatUpdateEvent;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupChatHistoryMsgEvent;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YXGroupChatMsgHelper {
    /**
     * Preference file for every per-group value below; each key is groupId + suffix + login id, so
     * the same group keeps separate values per signed-in account.
     */
    private static String SP_NAME = "group_sp";
    private static final String TAG = "YXGroupChatMsgHelper";
    /**
     * Size of one section in message versions: version v falls in section v / 20, e.g. 105 is in
     * section 5, which covers 100..119.
     */
    private int MESSAGE_SECTION = 20;
    /**
     * Versions per anchor key in the section map: v / 1000 picks the stored list, so one anchor
     * spans 1000 / 20 = 50 sections.
     */
    public int SECTION_ANCHOR = 1000;
    private static YXGroupChatMsgHelper mInstance;

    private YXGroupChatMsgHelper() {
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so that two threads
     * racing on the first call construct only one.
     */
    public static YXGroupChatMsgHelper getInstance() {
        if (mInstance == null) {
            synchronized (YXGroupChatMsgHelper.class) {
                if (mInstance == null) {
                    return mInstance = new YXGroupChatMsgHelper();
                }
            }
        }
        return mInstance;
    }


    //拉取最新一段群消息
    public void handleNewestMsg(Context context, String groupId, long lastMsgVersion) {
        // Pulls a window ending at lastMsgVersion that starts one full section below the section
        // holding it: lastMsgVersion 105 gives (105 / 20 - 1) * 20 = 80, so versions 80..105 are
        // requested; 15 gives -1, clamped to 0.
        if (lastMsgVersion > 0) {
            // The floor is the larger of the minimum visible and delete versions; both are -1 when
            // nothing is stored, which leaves the floor at -1 and the window unclamped.
            long minVersion = getMinVisualMsgVersion(context, groupId);
            long deleteVersion = getGroupDeleteVersion(context, groupId);
            minVersion = minVersion >= deleteVersion ? minVersion : deleteVersion;
            // Nothing older than the floor may be shown, so when the floor already reaches the
            // newest version there is nothing to fetch.
            if (minVersion >= lastMsgVersion) {
                return;
            }
            long stepVersion = lastMsgVersion / MESSAGE_SECTION - 1;
            if (stepVersion < 0) {
                stepVersion = 0;
            }
            stepVersion *= MESSAGE_SECTION;
            // With floor 90 and last 105 the start becomes 90; the floor is also passed on so
            // getGroupMsg can send it as the minimum view sequence.
            stepVersion = stepVersion < minVersion ? minVersion : stepVersion;
            getGroupMsg(context, groupId, stepVersion, lastMsgVersion, minVersion);
        }
    }

    //计算进入群聊时显示的起始消息版本
    public long handleMsgIntoGroupChatUI(Context context, String groupId, long lastMsgVersion) {
        // Same window arithmetic as handleNewestMsg, but nothing is sent; returns 0 when
        // lastMsgVersion is not positive, and lastMsgVersion itself when the floor already reaches
        // it, e.g. last 105 with floor 110 gives 105.
        long realShowVersion = 0;
        if (lastMsgVersion > 0) {
            long minVersion = getMinVisualMsgVersion(context, groupId);
            long deleteVersion = getGroupDeleteVersion(context, groupId);
            minVersion = minVersion >= deleteVersion ? minVersion : deleteVersion;
            if (minVersion >= lastMsgVersion) {
                return lastMsgVersion;
            }
            long stepVersion = lastMsgVersion / MESSAGE_SECTION - 1;
            if (stepVersion < 0) {
                stepVersion = 0;
            }
            stepVersion *= MESSAGE_SECTION;
            // Example: last 100 gives (5 - 1) * 20 = 80, or the floor if that is higher.
            realShowVersion = stepVersion < minVersion ? minVersion : stepVersion;
        }
        return realShowVersion;
    }


    /**
     * Builds and sends a 0406 pull request for one version range of a group as the current user;
     * the two bounds may come in either order, and nothing is sent without a group id or a
     * signed-in customer number.
     */
    public void getGroupMsg(Context context, String groupId, long startMsgVersion, long endMsgVersion, long minVersion) {
        SuningLog.d(TAG, "_fun#getGroupMsg: groupId " + groupId + ", startMsgVersion " + startMsgVersion + ", endMsgVersion " + endMsgVersion + ", minVersion " + minVersion);
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // A negative start is rejected. A window that rounds down to 0 with no stored floor (-1)
        // is still requested from 0.
        if (startMsgVersion < 0 || endMsgVersion <= 0) {
            return;
        }
        // Swaps so startMsgVersion holds the larger bound; the body below writes the smaller as
        // StartMsgSeq and the larger as EndMsgSeq, so (80, 105) and (105, 80) send the same range.
        if (startMsgVersion <= endMsgVersion) {
            long temp = startMsgVersion;
            startMsgVersion = endMsgVersion;
            endMsgVersion = temp;
        }
        YXUserInfo userInfo = null;
        String custNum = "";
        // The customer number comes from the running chat service; if the service or its user info
        // is absent, the request is dropped.
        if (YXBaseChatService.getInstance() != null) {
            userInfo = YXBaseChatService.getInstance().getUserInfo();
            custNum = userInfo == null ? "" : userInfo.custNum;
        }
        if (TextUtils.isEmpty(custNum)) {
            return;
        }
        Header header = new Header();
        header.setId(UUID.randomUUID().toString());
        header.setType("1");
        header.setBiz("0406");
        header.setFrom(custNum);
        header.setTo(groupId);
        header.setTappCode(YunXinConfig.getInstance().getAppCode());
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setAppVer(RuntimeUtils.getAppVersion());

        PullGroupMsgListBody body = new PullGroupMsgListBody();
        body.setMsgID(UUID.randomUUID().toString());
        body.setGroupId(groupId);
        body.setUserId(custNum);
        body.setUserAppCode(YunXinConfig.getInstance().getAppCode());
        body.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        body.setStartMsgSeq(endMsgVersion + "");
        body.setEndMsgSeq(startMsgVersion + "");
        // Sends the larger of the stored maximum visible version and the caller's floor, e.g.
        // stored max 50 and floor 90 send 90; the stored max defaults to -1, so the floor is sent
        // unless handleGroupConversation recorded a max for a dismissed or quit group.
        long groupMaxVersion = getGroupMaxVersion(context, groupId);
        if (groupMaxVersion < minVersion) {
            body.setMinViewSeq(minVersion + "");
        } else {
            body.setMinViewSeq(groupMaxVersion + "");
        }

        Packet<PullGroupMsgListBody> packet = new Packet<>(header, body);
        // Passes no callback, so this method learns nothing about the response.
        ChatManager.getInstance().sendGroupPacket(packet, null);
    }


    //发送消息已读参数
    public void sendMsgReadPacket(String custNum, long msgVersion, String groupId) {
        // One UUID serves as both the header id and the body MsgID, so the two parts of this read
        // receipt share an identifier.
        final String msgId = UUID.randomUUID().toString();

        // header
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        // Business code 0403 with chat type 2 marks version msgVersion as read for the group; no
        // argument is checked, so an empty custNum or groupId is sent as is.
        header.setBiz("0403");
        header.setId(msgId);
        header.setType("1");

        header.setFrom(custNum);
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setFappCode(YunXinConfig.getInstance().getAppCode());
        header.setTappCode(YunXinConfig.getInstance().getAppCode());
        // body
        YXGroupChatMsgReadBody data = new YXGroupChatMsgReadBody();
        data.setMsgID(msgId);
        data.setChatType("2");
        data.setUserId(custNum);
        data.setUserAppCode(YunXinConfig.getInstance().getAppCode());
        data.setMsgSeq("" + msgVersion);
        data.setGroupId(groupId);
        data.setTime(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        Packet<YXGroupChatMsgReadBody> packet = new Packet<>(header, data);

        // Unlike the pull request, this goes through sendPacket, not sendGroupPacket.
        ChatManager.getInstance().sendPacket(packet, null);
    }

    //刷新消息列表
    public static void notifyNewsListRefresh() {
        // Posts a conversation-update event of type 2 that carries no group id.
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType("2");
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyNewsListRefresh(String groupId, String type) {
        // Both the group id and the type are required; otherwise no event is posted.
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(type)) {
            return;
        }
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType(type);
        event.setGroupId(groupId);

        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    public static void notifyGroupChatRefresh(ConversationEntity conversationEntity, String type) {
        if (conversationEntity == null || TextUtils.isEmpty(type)) {
            return;
        }
        ConversationUpdateEvent event = new ConversationUpdateEvent(GroupMsgAction.ACTION_GROUP_CONVERSATION_UPDATE);
        event.setType(type);
        // The group id posted is the conversation's contact id, which
        // getConversationFromGroupConversation sets to the conversation id without its leading G.
        event.setGroupId(conversationEntity.getContactId());
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    //通知显示一段列表消息
    public static void notifyGroupChatNewMsgList(String groupId, long startMsgVersion, long endMsgVersion) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupChatUpdateEvent event = new GroupChatUpdateEvent(GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG);
        // Type 7 carries a version range so listeners can show that span of messages; the range is
        // passed on unchecked.
        event.setType("7");
        event.setStartMsgVersion(startMsgVersion);
        event.setEndMsgVersion(endMsgVersion);

        event.setGroupId(groupId);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }


    //刷新群聊/列表--新消息
    public static void notifyGroupChatNewMsg(MsgEntity msgEntity) {
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getGroupId())) {
            return;
        }
        GroupChatUpdateEvent event = new GroupChatUpdateEvent(GroupMsgAction.ACTION_GROUP_CHAT_NEW_MSG);
        // Type 6 carries a single message; a message without a group id is ignored because the
        // event needs that id.
        event.setType("6");
        event.setMessage(msgEntity);
        event.setGroupId(msgEntity.getGroupId());
        YXGroupEventNotifier.getInstance().notifyEvent(event);

    }

    //删除群聊会话
    public static void deleteGroupConversationByGroupId(Context context, String groupId) {
        if (context != null && !TextUtils.isEmpty(groupId)) {
            // Removes only the conversation row; the group's messages stay, unlike in
            // deleteGroupConversation.
            DataBaseManager.deletePointConversation(context, groupId);
        }
    }


    //维护群聊列表
    public static void addOrUpdateGroupConversation(Context context, ConversationEntity conversationEntity) {
        if (context != null && conversationEntity != null) {
            YXGroupChatDataBaseManager.addOrUpdateGroupConversation(context, conversationEntity);
        }
    }

    /**
     * 群聊GroupConversationInfoEntity生成Conversation
     */
    public static ConversationEntity getConversationFromGroupConversation(Context context, GroupConversationInfoEntity groupConversationInfo) {
        // Returns null without a conversation id, which makes handleGroupConversation return null
        // too.
        if (groupConversationInfo == null || TextUtils.isEmpty(groupConversationInfo.getConversationId())) {
            return null;
        }
        ConversationEntity conversationEntity = new ConversationEntity();

        String contactId = groupConversationInfo.getConversationId();
        conversationEntity.setChatId(contactId);
        // ChatId keeps the raw id while ContactId drops one leading G, e.g. G123 gives contact
        // 123; an id without a leading G is used unchanged.
        if (contactId.startsWith("G")) {
            contactId = contactId.replaceFirst("G", "");
        }
        conversationEntity.setContactId(contactId);
        conversationEntity.setChartType("2");
        conversationEntity.setLastUpdateTime(DataUtils.parseTimeToLong(groupConversationInfo.getLastModifyTime()));
        conversationEntity.setContactName(groupConversationInfo.getSessionName());
        conversationEntity.setContactUrl(groupConversationInfo.getSessionImage());
        conversationEntity.setGroupUserNum(StringUtils.parseIntValue(groupConversationInfo.getSessionUserNum()));
        conversationEntity.setUserReadSeq(groupConversationInfo.getUserReadSeq());
        int unReadNum = StringUtils.parseIntValue(groupConversationInfo.getUnReadNum());
        // A negative unread count is stored as 0.
        conversationEntity.setUnreadMsgCount(unReadNum < 0 ? 0 : unReadNum);

        GroupConversationInfoEntity.SessionProperty sessionProperty = groupConversationInfo.getSessionProperty();
        if (sessionProperty != null) {
            // Chat state is 0 only when HasAt is exactly "0", so null or any other value gives 1;
            // mute is 1 only when Disturb is exactly "1".
            conversationEntity.setChatState("0".equals(sessionProperty.getHasAt()) ? 0 : 1);
            conversationEntity.setGroupDismissState(sessionProperty.getIsDismiss());
            conversationEntity.setGroupQuitState(sessionProperty.getIsQuit());
            conversationEntity.setIsMute("1".equals(sessionProperty.getDisturb()) ? 1 : 0);
            conversationEntity.setGroupRole(sessionProperty.getRole());
        }
        //取出数据库最新的一条消息给会话
        MsgEntity dbQueryMsgEntity = YXGroupChatDataBaseManager.queryConversationLastMsgEntity(context, conversationEntity.getContactId());
        GroupConversationInfoEntity.MessageInfo messageInfo = groupConversationInfo.getLastMessageInfo();
        //接口获取
        if (messageInfo == null && dbQueryMsgEntity != null) {
            //接口为空，本地消息不为空
            conversationEntity.setLastMsgEntity(dbQueryMsgEntity);
        } else if (messageInfo != null && dbQueryMsgEntity != null && !TextUtils.isEmpty(messageInfo.getMessageSeq()) &&
                messageInfo.getMessageSeq().equals(dbQueryMsgEntity.getMsgVersion() + "") && !"10009".equals(dbQueryMsgEntity.getMsgType())) {
            //消息版本号一致，直接取出数据库
            if (!TextUtils.isEmpty(messageInfo.getNickName()) && TextUtils.isEmpty(dbQueryMsgEntity.getNickName())) {
                // The local copy is kept when its version string equals the server's MessageSeq
                // and its type is not 10009; only a missing local nickname is filled from the
                // server.
                dbQueryMsgEntity.setNickName(messageInfo.getNickName());
            }
            conversationEntity.setLastMsgEntity(dbQueryMsgEntity);
        } else if (messageInfo != null) {
            //本地无消息或接口消息时间较新时，取接口消息显示
            long sendTime = DataUtils.getMessageTime(messageInfo.getSendTime());
            // Reached when the server has a last message and the local one is missing, differs in
            // version or has type 10009; the conversation time follows the server send time here.
            conversationEntity.setLastMsgTime(sendTime);
            MsgEntity msgEntity = dbQueryMsgEntity;
            // The server message replaces the local one only if there is no local message or the
            // server time is equal or newer; an older server time keeps the local entity.
            if (dbQueryMsgEntity == null || sendTime >= dbQueryMsgEntity.getMsgTime()) {
                msgEntity = new MsgEntity();
                msgEntity.setMsgDirect(MessageConstant.MsgDirect.DIRECT_SEND);
                msgEntity.setMsgContent(messageInfo.getContent());
                msgEntity.setMsgType(messageInfo.getMsgType());
                msgEntity.setMsgVersion(DataUtils.parseTimeToLong(messageInfo.getMessageSeq()));
                msgEntity.setNickName(messageInfo.getNickName());
                msgEntity.setFrom(messageInfo.getUserId());
                YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
                String userNum = userInfo == null ? "" : userInfo.custNum;
                // Overrides the DIRECT_SEND set above: 0 when the sender is the signed-in user, 1
                // otherwise; without user info the empty customer number matches only an empty
                // sender id.
                msgEntity.setMsgDirect(userNum.equals(messageInfo.getUserId()) ? 0 : 1);
                msgEntity.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
                msgEntity.setMsgTime(sendTime);
            }
            conversationEntity.setLastMsgEntity(msgEntity);
        }
        //重新替换消息特殊字符
        if (conversationEntity.getLastMsgEntity() != null && !TextUtils.isEmpty(conversationEntity.getLastMsgEntity().getMsgContent())) {
            MsgEntity msgEntity = conversationEntity.getLastMsgEntity();
            String contentMsg = msgEntity.getMsgContent();
            // The {nickName} and {admin} placeholders are filled from the sender's stored member
            // name, falling back to an empty name; the chosen entity, which may be the queried
            // local one, is changed in place.
            if (contentMsg.contains("{nickName}") || contentMsg.contains("{admin}")) {
                String creater = msgEntity.getFrom();
                String nickName = "";
                // The member lookup uses the contact id without the G prefix and an empty app
                // code.
                GroupMemberEntity memberEntity = YXGroupChatDataBaseManager.queryGroupMemberByIdAndAppCode(context, contactId, msgEntity.getFrom(), "");
                if (memberEntity != null) {
                    nickName = memberEntity.getName();
                }

                String content = GroupMessageUtils.replaceContentHasSpecialStr(context, contentMsg, creater,
                        TextUtils.isEmpty(nickName) ? "" : nickName);

                msgEntity.setMsgContent(content);

            }
        }
        // If neither the server nor the database has a last message, the conversation carries
        // none.
        return conversationEntity;
    }


    /**
     * 群聊GroupConversationInfoEntity生成GroupInfoEntity
     */
    public static GroupInfoEntity getGroupInfoFromGroupConversation(Context context, GroupConversationInfoEntity groupConversationInfoEntity) {
        if (groupConversationInfoEntity == null || TextUtils.isEmpty(groupConversationInfoEntity.getConversationId())) {
            return null;
        }
        GroupInfoEntity groupInfoEntity = new GroupInfoEntity();
        // The current user is taken from YunxinChatConfig; without user info an empty id is
        // stored.
        YXUserInfo userInfo = YunxinChatConfig.getInstance(context).getUserInfo();
        String userNum = userInfo == null ? "" : userInfo.custNum;
        groupInfoEntity.setCurrentUserId(userNum);
        groupInfoEntity.setGroupAppcode(YunXinConfig.getInstance().getAppCode());
        // The group id here comes from replace, which removes every G in the conversation id, not
        // only a leading one.
        groupInfoEntity.setGroupId(groupConversationInfoEntity.getConversationId().replace("G", ""));
        groupInfoEntity.setGroupUpdateTime(DataUtils.parseTimeToLong(groupConversationInfoEntity.getLastModifyTime()));
        groupInfoEntity.setGroupNickName(groupConversationInfoEntity.getSessionName());
        groupInfoEntity.setGroupPortraitUrl(groupConversationInfoEntity.getSessionImage());
        groupInfoEntity.setGroupNotice(groupConversationInfoEntity.getGroupNote());

        GroupConversationInfoEntity.SessionProperty sessionProperty = groupConversationInfoEntity.getSessionProperty();
        if (sessionProperty != null) {
            groupInfoEntity.setDismiss(sessionProperty.getIsDismiss());
            // The Disturb and IsTop strings are parsed to ints with StringUtils.parseIntValue.
            groupInfoEntity.setGroupMute(StringUtils.parseIntValue(sessionProperty.getDisturb()));
            groupInfoEntity.setIsForbiddenTalk(sessionProperty.getIsForbiddenTalk());
            groupInfoEntity.setQuit(sessionProperty.getIsQuit());
            groupInfoEntity.setGroupIsTop(StringUtils.parseIntValue(sessionProperty.getIsTop()));
        }
        return groupInfoEntity;
    }


    /**
     * Section index of a version: 105 / 20 = 5 and 99 / 20 = 4.
     */
    public long getSectionByMsg(long msgVersion) {
        return msgVersion / MESSAGE_SECTION;
    }

    /**
     * Loads older messages above msgVersion. It posts an end-of-history event at the floor, reads
     * the previous section locally if it is recorded complete, and otherwise pulls it from the
     * server.
     */
    public void handleHistoryMsg(Context context, String groupId, long msgVersion, int scrollerDirect) {
        long sectionAnchor = msgVersion / SECTION_ANCHOR;
        Map<Long, String> sectionMap = mAllGroupSection.get(groupId);
        // A cache miss, or a cache without this anchor, reloads the group's sections from the
        // database; unlike updateSection, this does not put the loaded map into the cache.
        if (sectionMap == null || sectionMap.get(sectionAnchor) == null) {
            sectionMap = YXGroupChatDataBaseManager.querySection(context, groupId);
            if (sectionMap == null) {
                sectionMap = new HashMap<>();
            }
        }
        String sectionList = sectionMap.get(sectionAnchor);
        long sectionMsg = getSectionByMsg(msgVersion);
        long minVersion = getMinVisualMsgVersion(context, groupId);

        //最小删除版本
        long deleteVersion = getGroupDeleteVersion(context, groupId);
        minVersion = minVersion >= deleteVersion ? minVersion : deleteVersion;
        SuningLog.i(TAG, "#fun_handleHistoryMsg:" + "minVersion = " + minVersion + ",deleteVersion = " + deleteVersion + ",curViewOriginalVersion = " + msgVersion);
        // At or below the floor there is nothing older to show, so a type 2 event carries only the
        // current version.
        if (msgVersion <= minVersion) {
            YXGroupChatHistoryMsgEvent event = new YXGroupChatHistoryMsgEvent(GroupMsgAction.ACTION_GROUP_HISTOURY_MSG);
            event.setGroupId(groupId);
            event.setType(2);
            event.setStartMsgVersion(msgVersion);
            YXGroupEventNotifier.getInstance().notifyEvent(event);
        } else {
            // Checks that section sectionMsg - 1 was recorded complete; the leading comma and
            // quotes keep ,'4' from matching inside ,'14'. Example: msgVersion 105 is in section
            // 5, so ,'4' is searched and local rows 80..105 are shown.
            if (sectionList != null && sectionList.contains(",'" + (sectionMsg - 1) + "'")) {
                YXGroupChatHistoryMsgEvent event = new YXGroupChatHistoryMsgEvent(GroupMsgAction.ACTION_GROUP_HISTOURY_MSG);
                event.setGroupId(groupId);
                //直接本地查询数据显示
                long stepVersion = sectionMsg - 1;
                if (stepVersion < 0) {
                    stepVersion = 0;
                }
                stepVersion *= MESSAGE_SECTION;
                // The start never goes below the floor, e.g. floor 90 turns 80 into 90.
                event.setStartMsgVersion(stepVersion < minVersion ? minVersion : stepVersion);
                event.setEndMsgVersion(msgVersion);
                YXGroupEventNotifier.getInstance().notifyEvent(event);
            } else {
                //先调接口拉取数据
                long startMsgVersion = sectionMsg - 1;
                if (startMsgVersion < 0) {
                    startMsgVersion = 0;
                }
                startMsgVersion *= MESSAGE_SECTION;
                getGroupMsg(context, groupId, startMsgVersion < minVersion ? minVersion : startMsgVersion, msgVersion, minVersion);
            }
        }
    }


    /**
     * Per group, maps an anchor (version / 1000) to its recorded section list, such as ,'4','5';
     * filled from the database on demand and when a section is recorded.
     */
    private Map<String, Map<Long, String>> mAllGroupSection = new HashMap<>();

    /**
     * Counts the versions seen for the section being filled, one digit per call; shared by every
     * group and replaced only when a version that is a multiple of 20 arrives.
     */
    private StringBuilder mTempSection = new StringBuilder(MESSAGE_SECTION);

    //已完整的区间以 ,'区间号' 的形式追加到区间列表中
    public void updateSection(Context context, long versionSeq, String groupId) {
        long sectionMsg = getSectionByMsg(versionSeq);
        long sectionAnckor = versionSeq / SECTION_ANCHOR;
        Map<Long, String> sectionMap = mAllGroupSection.get(groupId);
        if (sectionMap == null || sectionMap.get(sectionAnckor) == null) {
            sectionMap = YXGroupChatDataBaseManager.querySection(context, groupId);
            if (sectionMap == null) {
                sectionMap = new HashMap<>();
            } else {
                mAllGroupSection.put(groupId, sectionMap);
            }
        }
        String sectionList = sectionMap.get(sectionAnckor);
        if (sectionList == null) {
            sectionList = "";
        }
        SuningLog.d(TAG, "updateSection msgVersion:" + versionSeq + " curSection:" + sectionMsg + " anchor:" + sectionAnckor + " sectionList:" + sectionList);

        // An already recorded section is left alone, so repeated versions from it change nothing.
        if (!sectionList.contains(",'" + sectionMsg + "'")) {
            long sectionValue = versionSeq % MESSAGE_SECTION;
            if (sectionValue == 0) {
                mTempSection = new StringBuilder(MESSAGE_SECTION);
            }
            // Only the length matters: the digit is (version % 20) % 10, and completion comes
            // after twenty appends since the last reset, whatever versions they carry.
            mTempSection.append(sectionValue % 10);
            // The buffer is not cleared after recording, so later versions keep appending until
            // the next multiple of 20 resets it.
            if (mTempSection.length() == MESSAGE_SECTION) {
                sectionList += (",'" + sectionMsg + "'");
                sectionMap.put(sectionAnckor, sectionList);
                YXGroupChatDataBaseManager.insertOrUpdateLocalSection(context, groupId, sectionAnckor, sectionList);
                mAllGroupSection.put(groupId, sectionMap);
            }
        }

    }



    //收到的消息数达到一段的量时才记录区间
    public void updateSectionWhenReceiveMsg(Context context, List<MsgEntity> dataList, String groupId) {
        // Marks a whole section as stored when one received batch holds at least 20 messages; only
        // the batch size and the first message's version are used, e.g. 20 messages starting at
        // version 80 record section 4.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        int count = dataList.size();
        MsgEntity msgEntity = dataList.get(0);
        if(msgEntity == null){
            return;
        }
        // Both the section and the anchor come from the first message, so a batch spanning two
        // sections records only the first.
        long sectionMsg = getSectionByMsg(msgEntity.getMsgVersion());
        long sectionAnckor = msgEntity.getMsgVersion() / SECTION_ANCHOR;
        Map<Long, String> sectionMap = mAllGroupSection.get(groupId);
        if (sectionMap == null || sectionMap.get(sectionAnckor) == null) {
            sectionMap = YXGroupChatDataBaseManager.querySection(context, groupId);
            if (sectionMap == null) {
                sectionMap = new HashMap<>();
            } else {
                mAllGroupSection.put(groupId, sectionMap);
            }
        }
        String sectionList = sectionMap.get(sectionAnckor);
        SuningLog.d(TAG, "sectionList:" + sectionList);
        if (sectionList == null) {
            sectionList = "";
        }

        //当前区间未记录且收到的数据的量不小于设置的一段量
        if (!sectionList.contains(",'" + sectionMsg + "'") && (count >= MESSAGE_SECTION)) {

            sectionList += (",'" + sectionMsg + "'");
            sectionMap.put(sectionAnckor, sectionList);
            YXGroupChatDataBaseManager.insertOrUpdateLocalSection(context, groupId, sectionAnckor, sectionList);
            mAllGroupSection.put(groupId, sectionMap);
        }

    }




    /**
     * GroupConversationInfoEntity生成数据库存储对象
     */
    public static ConversationEntity handleGroupConversation(Context context, GroupConversationInfoEntity groupConversationInfoEntity, boolean add) {
        // Converts a server conversation record and, when it has session properties, stores it;
        // without properties the conversation is returned with no database write.
        if (context != null && groupConversationInfoEntity != null) {

            ConversationEntity conversationEntity = getConversationFromGroupConversation(context, groupConversationInfoEntity);
            GroupInfoEntity groupInfoEntity = getGroupInfoFromGroupConversation(context, groupConversationInfoEntity);
            // The group info is built from the same record, so it is null only in the cases that
            // also make the conversation null.
            if (conversationEntity == null) {
                return null;
            }

            GroupConversationInfoEntity.SessionProperty sessionProperty = groupConversationInfoEntity.getSessionProperty();
            if (sessionProperty != null) {
                String groupId = conversationEntity.getContactId();
                String maxVerisbleVersion = sessionProperty.getMaxViewSeq();
                long minVerisbleVersion = StringUtils.parseLongValue(sessionProperty.getMinViewSeq());
                // A server minimum view version larger than the local one is written to both the
                // database and the preferences, e.g. server 120 over local 80 makes 120 the new
                // floor.
                long currentMinVersion = StringUtils.parseLongValue(YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(context, groupId));
                //后台返回的minViewSeq比本地大时更新本地最小可见版本，否则本地库无数据时会话不显示最后一条消息
                if (minVerisbleVersion > currentMinVersion) {
                    YXGroupChatDataBaseManager.addOrUpdateMinViewSeq(context, groupId, minVerisbleVersion + "");
                    setGroupMinVersion(context, groupId, minVerisbleVersion);
                } else if (YXGroupChatDataBaseManager.getGroupMsgCount(context, groupId) == 0) {
                    conversationEntity.setLastMsgEntity(null);
                }

                // Only an active group, neither dismissed nor quit, is saved and announced.
                if ("0".equals(sessionProperty.getIsDismiss()) && "0".equals(sessionProperty.getIsQuit())) {
                    // The last message is captured before saving so it can be announced
                    // afterwards, and only when add is true.
                    MsgEntity msgEntity = conversationEntity.getLastMsgEntity();
                    addOrUpdateGroupConversation(context, conversationEntity);
                    //更新当前消息已经存在的最大版本号
                    YXGroupChatDataBaseManager.updateCurrentMessageSeq(context, groupId, groupConversationInfoEntity.getCurrentMessageSeq());

                    YXGroupChatDataBaseManager.addOrUpdateGroupInfo(context, groupInfoEntity);
                    //更新已读版本
                    YXGroupChatDataBaseManager.updateGroupMsgReadVersion(context, conversationEntity.getContactId(), conversationEntity.getUserReadSeq());

                    List<GroupConversationInfoEntity.UserRole> userRoleList = groupConversationInfoEntity.getSpecialUsers();
                    if (userRoleList != null && userRoleList.size() > 0) {
                        YXGroupChatDataBaseManager.insertGroupMemberRoles(context, userRoleList, conversationEntity.getContactId());
                    }
                    //添加或者更新
                    notifyNewsListRefresh(conversationEntity.getContactId(), "1");
                    if (msgEntity!=null && add) {
                        notifyUpdate(msgEntity, context);
                    }
                } else {
                    // A dismissed or quit group keeps only its maximum view version; a non-empty
                    // value also goes to the preferences, where getGroupMsg reads it, and the
                    // database write runs even for an empty value, while the conversation itself
                    // is not saved.
                    if (!TextUtils.isEmpty(maxVerisbleVersion)) {
                        YXGroupChatMsgHelper.getInstance().setGroupMaxVersion(context, groupInfoEntity.getGroupId(), Long.parseLong(maxVerisbleVersion));
                    }
                    YXGroupChatDataBaseManager.addOrUpdateMaxViewSeq(context, conversationEntity.getContactId(), maxVerisbleVersion);
                }
            }
            return conversationEntity;
        }
        return null;
    }


    /**
     * Posts the new-message event and, when the chat service is running, recomputes and posts the
     * unread count.
     */
    public static void notifyUpdate(MsgEntity msgEntity, Context context) {
        if (msgEntity == null) {
            return;
        }

        notifyGroupChatNewMsg(msgEntity);
        if (YXBaseChatService.getInstance() != null) {
            MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
        }
        if (MessageConstant.MsgDirect.DIRECT_RECIVE == msgEntity.getMsgDirect()) {
            msgEntity.getReadState();
        }
    }

    /**
     * 获取最终显示的最小版本号，本地无缓存时从数据库读取
     */
    public long getMinVisualMsgVersion(Context context, String groupId) {
        // Uses the preference value first; a negative one means nothing is cached, so the database
        // value is parsed and cached; returns -1 when neither has a value.
        long visualVersion = getGroupMinVersion(context, groupId);
        if (visualVersion < 0) {
            String dbVersionStr = YXGroupChatDataBaseManager.queryMinGroupSectionVisiableMsgVersion(context, groupId);
            if (!TextUtils.isEmpty(dbVersionStr)) {
                visualVersion = Long.parseLong(dbVersionStr);
                setGroupMinVersion(context, groupId, visualVersion);
            }
        }
        return visualVersion;
    }


    /**
     * The setters use MODE_MULTI_PROCESS while the getters open the same file with MODE_PRIVATE;
     * commit writes synchronously.
     */
    public static void setGroupMinVersion(Context context, String groupId, long minVisualMsgVersion) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                sp.edit().putLong(groupId + "_min_visual_version" + DataBaseManager.getLoginId(context), minVisualMsgVersion).commit();
            }
        }
    }

    /**
     * Read by getGroupMsg for the minimum view sequence; set by handleGroupConversation for
     * dismissed or quit groups.
     */
    public void setGroupMaxVersion(Context context, String groupId, long maxVisualMsgVersion) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                sp.edit().putLong(groupId + "_max_visual_version" + DataBaseManager.getLoginId(context), maxVisualMsgVersion).commit();
            }
        }
    }

    /**
     * Returns -1 when nothing is stored, the context is null or reading fails, which callers treat
     * as having no floor.
     */
    public long getGroupMinVersion(Context context, String groupId) {
        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getLong(groupId + "_min_visual_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * With the -1 default, getGroupMsg falls back to the caller's floor.
     */
    public long getGroupMaxVersion(Context context, String groupId) {
        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getLong(groupId + "_max_visual_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Defaults to 0, not -1, when unset or unreadable.
     */
    public long getEntryGroupChatTime(Context context, String groupId) {
        if (context == null) {
            return 0;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getLong(groupId + "entry_group" + DataBaseManager.getLoginId(context), 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Any failure while writing is swallowed.
     */
    public void setEntryGroupChatTime(Context context, String groupId, long time) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            sharedPreferences.edit().putLong(groupId + "entry_group" + DataBaseManager.getLoginId(context), time).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Joins the minimum visible version in forming the floor, with the larger of the two winning;
     * -1 when unset.
     */
    public long getGroupDeleteVersion(Context context, String groupId) {
        if (context == null) {
            return -1;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getLong(groupId + "_min_delete_version" + DataBaseManager.getLoginId(context), -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void setGroupDeleteMsgVersion(Context context, String groupId, long minDeleteMsgVersion) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME,
                    Context.MODE_MULTI_PROCESS);
            if (sp != null) {
                sp.edit().putLong(groupId + "_min_delete_version" + DataBaseManager.getLoginId(context), minDeleteMsgVersion).commit();
            }
        }
    }

    /**
     * Marks the whole group read at its current maximum version, then removes the conversation row
     * and every stored message of the group.
     */
    public static void deleteGroupConversation(Context context, String groupId) {

        if (context == null || TextUtils.isEmpty(groupId)) {
            SuningLog.e(TAG, "_fun#deleteGroupConversation : params is empty");
            return;
        }
        // The minimum version is updated through GroupMessageUtils before the maximum version is
        // computed and sent.
        GroupMessageUtils.updateGroupMinVersion(context, groupId);
        long size = GroupMessageUtils.calculateMaxMsgVersion(context, null, groupId);
        // The read receipt goes out before the messages are deleted, with the login id as the
        // sender.
        YXGroupChatMsgHelper.getInstance().sendMsgReadPacket(DataBaseManager.getLoginId(context), size, groupId);

        deleteGroupConversationByGroupId(context, groupId);

        YXGroupChatDataBaseManager.deleteGroupMsgByGroupId(context, groupId);

    }

}
