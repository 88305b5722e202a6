package com.mivaro.mobile.yunxin.groupchat.grouputils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.MessageConstant;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupNoticeEntity;

import java.util.Map;
import java.util.UUID;

/**
 * 群消息工具: 消息序号, 提示类消息的文字, 撤回后的会话
 */
public class GroupMessageUtils {

    /**
     * 统计页面名里的群 id 后缀
     */
    public static String handleGroupId(String groupId) {
        return TextUtils.isEmpty(groupId) ? "" : "/" + groupId;
    }

    /**
     * 群里已知的最大消息序号: 本地最新消息、会话记下的当前序号和传入消息中的最大者
     */
    public static long calculateMaxMsgVersion(Context context, MsgEntity msgEntity, String groupId) {
        long max = msgEntity == null ? 0L : msgEntity.getMsgVersion();
        MsgEntity last = YXGroupChatDataBaseManager.queryConversationLastMsgEntity(context, groupId);
        if (last != null && last.getMsgVersion() > max) {
            max = last.getMsgVersion();
        }
        ConversationEntity conversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(context, groupId);
        if (conversation != null) {
            long read = parseLong(conversation.getUserReadSeq());
            if (read > max) {
                max = read;
            }
        }
        return max;
    }

    /**
     * 清空记录: 可见的最小序号移到当前最大序号
     */
    public static void updateGroupMinVersion(Context context, String groupId) {
        YXGroupChatDataBaseManager.addOrUpdateMinViewSeq(context, groupId,
                String.valueOf(calculateMaxMsgVersion(context, null, groupId)));
    }

    /**
     * 提示文字里的占位符 {nickName}、{admin} 和用户 id 换成昵称
     */
    public static String replaceContentHasSpecialStr(Context context, String content, String userId, String nickName) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickName)) {
            return content;
        }
        return content.replace("{nickName}", nickName).replace("{admin}", nickName).replace(userId, nickName);
    }

    /**
     * 提示类消息(403/405/407/408)的文字里的发送者 id 换成昵称; 其它消息原样返回
     */
    public static MsgEntity handleNoticeMessage(Context context, MsgEntity msgEntity, String userId,
                                                Map<String, ?> body, boolean isReceive) {
        if (msgEntity == null) {
            return null;
        }
        String msgType = msgEntity.getMsgType();
        if ("403".equals(msgType) || "405".equals(msgType) || "407".equals(msgType) || "408".equals(msgType)) {
            String nickName = body == null ? null : (String) body.get("userNickName");
            if (TextUtils.isEmpty(nickName)) {
                nickName = YXGroupChatDataBaseManager.queryMsgNickName(context, msgEntity.getFrom(), msgEntity.getGroupId(), msgEntity.getAppCode());
            }
            msgEntity.setMsgContent(replaceContentHasSpecialStr(context, msgEntity.getMsgContent(), msgEntity.getFrom(), nickName));
        }
        return msgEntity;
    }

    /**
     * 撤回的消息是会话的最后一条时, 会话的最后一条改为撤回提示
     */
    public static void updateCancelConversationLastMsg(Context context, MsgEntity cancelMsg, String msgType) {
        if (cancelMsg == null) {
            return;
        }
        ConversationEntity conversation = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(context, cancelMsg.getGroupId());
        if (conversation == null || conversation.getLastMsgEntity() == null
                || !cancelMsg.getMsgId().equals(conversation.getLastMsgEntity().getMsgId())) {
            return;
        }
        YXGroupChatDataBaseManager.updateGroupConversationLastMsgContentAndNameByMsgId(context, cancelMsg.getMsgContent(),
                cancelMsg.getMsgId(), cancelMsg.getNickName(), msgType);
    }

    /**
     * 存下的群公告(JSON)解成实体; 不是 JSON 时整段作为公告内容
     */
    public static GroupNoticeEntity decodeGroupNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return null;
        }
        try {
            GroupNoticeEntity entity = new Gson().fromJson(notice, GroupNoticeEntity.class);
            if (entity != null) {
                return entity;
            }
        } catch (Exception e) {
            // plain text notice
        }
        GroupNoticeEntity entity = new GroupNoticeEntity();
        entity.setNoteContent(notice);
        return entity;
    }

    /**
     * 本地的群公告没有内容
     */
    public static boolean isGroupNoticeEmpty(Context context, String groupId) {
        GroupNoticeEntity entity = decodeGroupNotice(YXGroupChatDataBaseManager.queryGroupNotice(context, groupId));
        return entity == null || TextUtils.isEmpty(entity.getNoteContent());
    }

    /**
     * 加群后本地的提示消息 "你已加入群聊"
     */
    public static void createJoinGroupMsg(Context context, GroupConversationInfoEntity conversation) {
        createLocalNoticeMsg(context, conversation, "你已加入群聊");
    }

    /**
     * 加群后本地的群欢迎语消息
     */
    public static void createGroupWelcomeMsg(Context context, GroupConversationInfoEntity conversation) {
        if (conversation != null) {
            createLocalNoticeMsg(context, conversation, conversation.getGroupWelcome());
        }
    }

    private static void createLocalNoticeMsg(Context context, GroupConversationInfoEntity conversation, String content) {
        if (conversation == null || TextUtils.isEmpty(conversation.getConversationId()) || TextUtils.isEmpty(content)) {
            return;
        }
        String groupId = conversation.getConversationId().startsWith("G")
                ? conversation.getConversationId().substring(1) : conversation.getConversationId();
        MsgEntity msg = new MsgEntity();
        msg.setMsgId(UUID.randomUUID().toString());
        msg.setGroupId(groupId);
        msg.setChatType("2");
        msg.setMsgType("400");
        msg.setMsgDirect(MessageConstant.MsgDirect.DIRECT_RECIVE);
        msg.setMsgStatus(MessageConstant.MsgStatus.MSG_SUCCESS);
        msg.setReadState(1);
        msg.setMsgContent(content);
        msg.setMsgTime(DataUtils.getStepMessageTime());
        msg.setMsgVersion(parseLong(conversation.getCurrentMessageSeq()));
        YXGroupChatDataBaseManager.insertGroupMessage(context, msg);
        YXGroupChatDataBaseManager.updateGroupConversationLastMsg(context, msg, groupId);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }
}
