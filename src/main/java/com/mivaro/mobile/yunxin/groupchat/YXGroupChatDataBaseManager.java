package com.mivaro.mobile.yunxin.groupchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupMemberEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊的本地存储: 群资料(t_new_groupInfo)、群成员(t_new_groupMember)、群消息(t_new_groupMessage)、
 * 群消息分段(t_group_message_section)和群会话(t_pointConversation 中 chat_type 为 "2" 的行)。
 * 每行都属于当前登录用户(DataBaseManager.getLoginId)。
 */
public class YXGroupChatDataBaseManager {

    /**
     * 群会话在会话表中的 chat_type
     */
    public static final String GROUP_CHAT_TYPE = "2";

    /**
     * insertGroupMessageList begins a transaction on one result of this call and then writes
     * through further calls. Those writes join the transaction only while this returns the same
     * database object.
     */
    private static SQLiteDatabase db(Context context) {
        return DataBaseOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Every statement is scoped by this id. Rows stored under an earlier login stay in the tables
     * but are no longer seen. A null id, like any null selection argument, makes the bind throw.
     */
    private static String user(Context context) {
        return DataBaseManager.getLoginId(context);
    }

    /**
     * Every table passed here needs an "id" column. The check and the update or insert that
     * follows are separate statements, not one atomic step.
     */
    private static boolean exists(Context context, String table, String where, String... args) {
        Cursor c = db(context).query(table, new String[]{"id"}, where, args, null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * A column missing from the projection (index -1) reads the same as SQL NULL, so callers
     * cannot tell "absent" from "empty".
     */
    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? "" : c.getString(i);
    }

    /**
     * A missing column or NULL reads as 0.
     */
    private static int integer(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    /**
     * A missing column or NULL reads as 0L.
     */
    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0L : c.getLong(i);
    }

    /**
     * Null, empty, non-numeric and out-of-range text all become 0. For example, "2" gives 2, "abc"
     * gives 0 and "3000000000" gives 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The row count is ignored. When no row matches, nothing changes and nothing is inserted, so
     * the setters below do nothing for a group that has no row yet.
     */
    private static void update(Context context, String table, ContentValues values, String where, String... args) {
        db(context).update(table, values, where, args);
    }

    /**
     * Only updates an existing row. updateCurrentMessageSeq creates the row first for this reason.
     */
    private static void updateGroupInfo(Context context, String groupId, String column, Object value) {
        ContentValues values = new ContentValues();
        put(values, column, value);
        update(context, "t_new_groupInfo", values, "current_user_id = ? AND group_id = ?", user(context), groupId);
    }

    /**
     * Touches only group rows (chat_type "2"), never a private conversation with the same
     * contact_id.
     */
    private static void updateConversation(Context context, String groupId, String column, Object value) {
        ContentValues values = new ContentValues();
        put(values, column, value);
        update(context, "t_pointConversation", values, "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                user(context), groupId, GROUP_CHAT_TYPE);
    }

    /**
     * An empty appCode matches every row of that friend in the group, whatever its appcode. A
     * non-empty one narrows the match to one appcode.
     */
    private static void updateMember(Context context, String groupId, String userId, String appCode, String column, Object value) {
        ContentValues values = new ContentValues();
        put(values, column, value);
        if (TextUtils.isEmpty(appCode)) {
            update(context, "t_new_groupMember", values, "current_user_id = ? AND group_id = ? AND friend_id = ?",
                    user(context), groupId, userId);
        } else {
            update(context, "t_new_groupMember", values, "current_user_id = ? AND group_id = ? AND friend_id = ? AND group_member_appcode = ?",
                    user(context), groupId, userId, appCode);
        }
    }

    private static void updateMessage(Context context, String msgId, String column, Object value) {
        ContentValues values = new ContentValues();
        put(values, column, value);
        update(context, "t_new_groupMessage", values, "current_user_id = ? AND group_msg_id = ?", user(context), msgId);
    }

    /**
     * Integer and Long keep a numeric type. Every other value, such as a Boolean or a Float, is
     * stored as text; true becomes "true".
     */
    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    // ---------------------------------------------------------------- 群会话 (t_pointConversation, chat_type 2)

    private static ConversationEntity readConversation(Cursor c) {
        // contact_id fills both the id and the number, and contact_nickname fills both name
        // fields. The dismiss and quit states are not set here; only
        // queryGroupConversationByGroupId adds them.
        ConversationEntity conversation = new ConversationEntity();
        conversation.setContactId(str(c, "contact_id"));
        conversation.setContactNo(str(c, "contact_id"));
        conversation.setContactType(str(c, "contact_type"));
        conversation.setContactNikeName(str(c, "contact_nickname"));
        conversation.setContactName(str(c, "contact_nickname"));
        conversation.setContactUrl(str(c, "contact_portrait_url"));
        conversation.setAppcode(str(c, "contact_appcode"));
        conversation.setDraftContent(str(c, "draft_content"));
        conversation.setUnreadMsgCount(integer(c, "unread_msg_count"));
        conversation.setChatState(integer(c, "chat_state"));
        conversation.setChartType(str(c, "chat_type"));
        conversation.setLastUpdateTime(lng(c, "contact_lastupdate_time"));
        conversation.setIsDisable(integer(c, "is_disable"));
        conversation.setIsTop(integer(c, "is_top"));
        conversation.setIsMute(integer(c, "is_mute"));
        conversation.setUserReadSeq(str(c, "group_user_read_seq"));
        conversation.setHasAt(str(c, "group_has_at"));
        conversation.setGroupUserNum(integer(c, "group_user_num"));
        conversation.setGroupRole(integer(c, "group_role"));
        MsgEntity last = new MsgEntity();
        last.setMsgId(str(c, "last_msg_id"));
        last.setMsgContent(str(c, "last_msg_content"));
        last.setMsgTime(lng(c, "last_msg_time"));
        last.setMsgStatus(integer(c, "last_msg_state"));
        // A NULL last_msg_type comes back as "0", never as "".
        last.setMsgType(String.valueOf(integer(c, "last_msg_type")));
        last.setMsgDirect(integer(c, "last_msg_direct"));
        last.setNickName(str(c, "last_msg_nickname"));
        last.setGroupId(conversation.getContactId());
        conversation.setLastMsgEntity(last);
        conversation.setLastMsgTime(last.getMsgTime());
        return conversation;
    }

    private static void putLastMsg(ContentValues values, MsgEntity last) {
        values.put("last_msg_id", last.getMsgId());
        values.put("last_msg_content", last.getMsgContent());
        values.put("last_msg_time", last.getMsgTime());
        values.put("last_msg_state", last.getMsgStatus());
        // A non-numeric message type is stored as 0.
        values.put("last_msg_type", toInt(last.getMsgType()));
        values.put("last_msg_direct", last.getMsgDirect());
        values.put("last_msg_nickname", last.getNickName());
    }

    public static void addOrUpdateGroupConversation(Context context, ConversationEntity conversation) {
        // An entry without a contact id is ignored.
        if (conversation == null || TextUtils.isEmpty(conversation.getContactId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_user_id", user(context));
        values.put("contact_id", conversation.getContactId());
        values.put("contact_type", conversation.getContactType());
        // Falls back to contactName when the nickname is empty.
        values.put("contact_nickname", TextUtils.isEmpty(conversation.getContactNikeName())
                ? conversation.getContactName() : conversation.getContactNikeName());
        values.put("contact_portrait_url", conversation.getContactUrl());
        values.put("contact_appcode", conversation.getAppcode());
        values.put("unread_msg_count", conversation.getUnreadMsgCount());
        values.put("chat_type", GROUP_CHAT_TYPE);
        values.put("contact_lastupdate_time", conversation.getLastUpdateTime());
        values.put("is_top", conversation.getIsTop());
        values.put("is_mute", conversation.getIsMute());
        values.put("group_user_read_seq", conversation.getUserReadSeq());
        values.put("group_has_at", conversation.getHasAt());
        values.put("group_user_num", conversation.getGroupUserNum());
        values.put("group_role", conversation.getGroupRole());
        // Without a last message, an update keeps the stored last_msg_* columns, and an insert
        // leaves them NULL. draft_content, chat_state and is_disable are never written here, so an
        // update keeps them.
        MsgEntity last = conversation.getLastMsgEntity();
        if (last != null) {
            putLastMsg(values, last);
        }
        String[] args = {user(context), conversation.getContactId()};
        // The lookup matches on contact_id alone, and whichever row it finds is then written with
        // chat_type "2".
        if (exists(context, "t_pointConversation", "current_user_id = ? AND contact_id = ?", args)) {
            db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?", args);
        } else {
            db(context).insert("t_pointConversation", null, values);
        }
    }

    public static ConversationEntity queryGroupConversationByGroupId(Context context, String groupId) {
        Cursor c = db(context).query("t_pointConversation", null, "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                new String[]{user(context), groupId, GROUP_CHAT_TYPE}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ConversationEntity conversation = readConversation(c);
            GroupInfoEntity info = queryGroupInfo(context, groupId);
            // The dismiss and quit states come from the group info row and stay unset when there
            // is none.
            if (info != null) {
                conversation.setGroupDismissState(info.getDismiss());
                conversation.setGroupQuitState(info.getQuit());
            }
            return conversation;
        } finally {
            c.close();
        }
    }

    /**
     * 所有群会话, 最近的在前
     */
    public static List<ConversationEntity> queryGroupConversationList(Context context) {
        // In SQLite, NULL sorts lowest, so with DESC the rows without a last_msg_time come last.
        List<ConversationEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_pointConversation", null, "current_user_id = ? AND chat_type = ?",
                new String[]{user(context), GROUP_CHAT_TYPE}, null, null, "last_msg_time DESC");
        try {
            while (c.moveToNext()) {
                list.add(readConversation(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void updateGroupConversationLastMsg(Context context, MsgEntity msg, String groupId) {
        // The row is found by the groupId argument, not by msg.getGroupId().
        if (msg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        putLastMsg(values, msg);
        update(context, "t_pointConversation", values, "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                user(context), groupId, GROUP_CHAT_TYPE);
    }

    /**
     * 更新最后一条消息和未读数(msgCount 为新的未读总数)
     */
    public static void updateGroupConversationLastMsgAndMsgCount(Context context, MsgEntity msg, int msgCount) {
        if (msg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        putLastMsg(values, msg);
        values.put("unread_msg_count", msgCount);
        // The row is found by msg.getGroupId(). A message without a group id changes nothing.
        update(context, "t_pointConversation", values, "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                user(context), msg.getGroupId(), GROUP_CHAT_TYPE);
    }

    public static void updateGroupConversationLastMsgContentAndNameByMsgId(Context context, String content, String msgId,
                                                                          String nickName, String msgType) {
        ContentValues values = new ContentValues();
        values.put("last_msg_content", content);
        values.put("last_msg_nickname", nickName);
        values.put("last_msg_type", toInt(msgType));
        // Matches the last message id across all of this user's conversations, of any chat_type.
        // Conversations whose last message is a different one are left alone.
        update(context, "t_pointConversation", values, "current_user_id = ? AND last_msg_id = ?", user(context), msgId);
    }

    public static void updateGroupConversationIcon(Context context, String groupId, String url) {
        updateConversation(context, groupId, "contact_portrait_url", url);
    }

    public static void updateGroupConversationName(Context context, String groupId, String name) {
        updateConversation(context, groupId, "contact_nickname", name);
    }

    public static void updateGroupHasAtState(Context context, String groupId, String hasAt) {
        updateConversation(context, groupId, "group_has_at", hasAt);
    }

    /**
     * 离开群聊界面时: 群会话未读数清零
     */
    public static void updateGroupConversationUnreadMsgCount(Context context, String groupId) {
        // Only the counter is reset. The messages' group_msg_read_state is left as it is.
        updateConversation(context, groupId, "unread_msg_count", 0);
    }

    public static void updateGroupConversationDraftMsg(Context context, String groupId, String draft) {
        updateConversation(context, groupId, "draft_content", draft);
    }

    public static void updateGroupMemberNumber(Context context, String groupId, String num) {
        // A non-numeric count is stored as 0.
        updateConversation(context, groupId, "group_user_num", toInt(num));
    }

    public static void updateGroupChatMaxConversationUpdateTime(Context context, long time, String groupId) {
        updateConversation(context, groupId, "contact_lastupdate_time", time);
    }

    /**
     * 群会话最近的更新时间(请求会话列表时带上), 没有群会话时为 "0"
     */
    public static String getGroupChatMaxUpdateTime(Context context) {
        Cursor c = db(context).rawQuery("SELECT MAX(contact_lastupdate_time) FROM t_pointConversation WHERE current_user_id = ? AND chat_type = ?",
                new String[]{user(context), GROUP_CHAT_TYPE});
        try {
            // MAX over no rows is NULL, which becomes "0". Otherwise the result is the decimal
            // text of the long.
            return c.moveToFirst() && !c.isNull(0) ? String.valueOf(c.getLong(0)) : "0";
        } finally {
            c.close();
        }
    }

    /**
     * 记下已读到的消息序号, 序号以内的消息标为已读
     */
    public static void updateGroupMsgReadVersion(Context context, String groupId, String readSeq) {
        // The conversation keeps the raw string, while group info gets the parsed number.
        updateConversation(context, groupId, "group_user_read_seq", readSeq);
        // Unparseable text becomes 0, and then only messages with version 0 or below are marked
        // read.
        long seq = parseLong(readSeq);
        updateGroupInfo(context, groupId, "group_read_msg_version", seq);
        ContentValues values = new ContentValues();
        values.put("group_msg_read_state", 1);
        // Must run before the recount below, or the count would still see these rows as unread.
        db(context).update("t_new_groupMessage", values, "current_user_id = ? AND group_id = ? AND group_msg_version <= ?",
                new String[]{user(context), groupId, String.valueOf(seq)});
        values = new ContentValues();
        // Only received messages (direction 1) still unread are counted. For example, with
        // received versions 5, 6 and 7 unread and readSeq "6", versions 5 and 6 are marked read
        // and the count is 1.
        values.put("unread_msg_count", count(context, "t_new_groupMessage",
                "current_user_id = ? AND group_id = ? AND group_msg_read_state = 0 AND group_msg_direction = 1", user(context), groupId));
        update(context, "t_pointConversation", values, "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                user(context), groupId, GROUP_CHAT_TYPE);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0L;
        }
    }

    private static int count(Context context, String table, String where, String... args) {
        // table and where are spliced into the SQL text, and only the values are bound through
        // args. Callers pass constant strings for both.
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- 群资料 (t_new_groupInfo)

    public static void addOrUpdateGroupInfo(Context context, GroupInfoEntity info) {
        if (info == null || TextUtils.isEmpty(info.getGroupId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_user_id", user(context));
        values.put("group_id", info.getGroupId());
        values.put("group_nick_name", info.getGroupNickName());
        values.put("group_portrait_url", info.getGroupPortraitUrl());
        values.put("group_my_nick_name", info.getGroupMyNickName());
        values.put("group_notice", info.getGroupNotice());
        values.put("group_welcome", info.getGroupWelcome());
        values.put("group_mute", info.getGroupMute());
        values.put("group_isTop", info.getGroupIsTop());
        values.put("group_create_time", info.getGroupCreateTime());
        values.put("group_appcode", info.getGroupAppcode());
        values.put("group_update_time", info.getGroupUpdateTime());
        values.put("group_type", info.getGroupType());
        // An empty dismiss, forbidden or quit value is stored as "0".
        values.put("group_dismiss", TextUtils.isEmpty(info.getDismiss()) ? "0" : info.getDismiss());
        values.put("group_is_forbidden_talk", TextUtils.isEmpty(info.getIsForbiddenTalk()) ? "0" : info.getIsForbiddenTalk());
        values.put("group_quit", TextUtils.isEmpty(info.getQuit()) ? "0" : info.getQuit());
        values.put("group_user_num", info.getGroupUserNum());
        values.put("group_intro", info.getGroupIntro());
        // Columns not written here (notice state, read version, max message seq, member version)
        // keep their values on update.
        String[] args = {user(context), info.getGroupId()};
        if (exists(context, "t_new_groupInfo", "current_user_id = ? AND group_id = ?", args)) {
            db(context).update("t_new_groupInfo", values, "current_user_id = ? AND group_id = ?", args);
        } else {
            db(context).insert("t_new_groupInfo", null, values);
        }
    }

    public static GroupInfoEntity queryGroupInfo(Context context, String groupId) {
        Cursor c = db(context).query("t_new_groupInfo", null, "current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            GroupInfoEntity info = new GroupInfoEntity();
            info.setCurrentUserId(str(c, "current_user_id"));
            info.setGroupId(str(c, "group_id"));
            info.setGroupNickName(str(c, "group_nick_name"));
            info.setGroupPortraitUrl(str(c, "group_portrait_url"));
            info.setGroupMyNickName(str(c, "group_my_nick_name"));
            info.setGroupNotice(str(c, "group_notice"));
            info.setGroupNoticeState(str(c, "group_notice_state"));
            info.setGroupWelcome(str(c, "group_welcome"));
            info.setGroupMute(integer(c, "group_mute"));
            info.setGroupIsTop(integer(c, "group_isTop"));
            info.setGroupCreateTime(lng(c, "group_create_time"));
            info.setGroupAppcode(str(c, "group_appcode"));
            info.setGroupUpdateTime(lng(c, "group_update_time"));
            info.setGroupType(integer(c, "group_type"));
            info.setDismiss(str(c, "group_dismiss"));
            info.setIsForbiddenTalk(str(c, "group_is_forbidden_talk"));
            info.setQuit(str(c, "group_quit"));
            // The member count is read back as a string, so a NULL column gives "".
            info.setGroupUserNum(str(c, "group_user_num"));
            info.setGroupIntro(str(c, "group_intro"));
            return info;
        } finally {
            c.close();
        }
    }

    public static void deleteGroupInfoByGroupId(Context context, String groupId) {
        db(context).delete("t_new_groupInfo", "current_user_id = ? AND group_id = ?", new String[]{user(context), groupId});
    }

    public static int queryGroupMuteState(Context context, String groupId) {
        Cursor c = db(context).query("t_new_groupInfo", new String[]{"group_mute"}, "current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId}, null, null, null, "1");
        try {
            // Returns 0 when the group has no row.
            return c.moveToFirst() ? integer(c, "group_mute") : 0;
        } finally {
            c.close();
        }
    }

    public static long queryGroupUpdateTime(Context context, String groupId) {
        Cursor c = db(context).query("t_new_groupInfo", new String[]{"group_update_time"}, "current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId}, null, null, null, "1");
        try {
            return c.moveToFirst() ? lng(c, "group_update_time") : 0L;
        } finally {
            c.close();
        }
    }

    public static void updateGroupUpdateTime(Context context, long time, String groupId) {
        updateGroupInfo(context, groupId, "group_update_time", time);
    }

    /**
     * 服务端的群最新消息序号; 群资料行还没有时先建一行(会话同步先记序号, 再写群资料)
     */
    public static void updateCurrentMessageSeq(Context context, String groupId, String seq) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Creates a row holding only the key, so the update-only write below has a row to hit. A
        // later addOrUpdateGroupInfo updates this same row and keeps the seq, because it never
        // writes that column.
        if (!exists(context, "t_new_groupInfo", "current_user_id = ? AND group_id = ?", user(context), groupId)) {
            ContentValues values = new ContentValues();
            values.put("current_user_id", user(context));
            values.put("group_id", groupId);
            db(context).insert("t_new_groupInfo", null, values);
        }
        updateGroupInfo(context, groupId, "yx_group_current_maxMsgSeq", seq);
    }

    public static void updateGroupDismassState(Context context, String dismiss, String groupId) {
        updateGroupInfo(context, groupId, "group_dismiss", dismiss);
    }

    public static void updateGroupQuitState(Context context, String groupId, String quit) {
        updateGroupInfo(context, groupId, "group_quit", quit);
    }

    public static void updateGroupForbiddenTalk(Context context, String groupId, String forbidden) {
        updateGroupInfo(context, groupId, "group_is_forbidden_talk", forbidden);
    }

    public static void updateGroupIcon(Context context, String groupId, String url) {
        updateGroupInfo(context, groupId, "group_portrait_url", url);
    }

    public static void updateGroupName(Context context, String groupId, String name) {
        updateGroupInfo(context, groupId, "group_nick_name", name);
    }

    public static void updateGroupIntroduce(Context context, String groupId, String intro) {
        updateGroupInfo(context, groupId, "group_intro", intro);
    }

    public static void updateGroupNotice(Context context, String groupId, String notice) {
        updateGroupInfo(context, groupId, "group_notice", notice);
    }

    public static void updateGroupNoticeState(Context context, String groupId, int state) {
        updateGroupInfo(context, groupId, "group_notice_state", state);
    }

    public static void updateGroupMemberNumberInGroupInfo(Context context, String groupId, String num) {
        updateGroupInfo(context, groupId, "group_user_num", num);
    }

    private static String queryGroupInfoColumn(Context context, String groupId, String column) {
        Cursor c = db(context).query("t_new_groupInfo", new String[]{column}, "current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId}, null, null, null, "1");
        try {
            // Gives "" both when there is no row and when the column is NULL.
            return c.moveToFirst() ? str(c, column) : "";
        } finally {
            c.close();
        }
    }

    /**
     * 群管理页的群资料(本地), 没有时为 null
     */
    public static GroupInfoEntity queryGroupInfoForGroupManager(Context context, String groupId) {
        return queryGroupInfo(context, groupId);
    }

    public static void addOrUpdateGroupInfoInGroupManager(Context context, GroupInfoEntity info) {
        addOrUpdateGroupInfo(context, info);
    }

    public static String queryGroupNotice(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "group_notice");
    }

    public static String queryGroupIntroduce(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "group_intro");
    }

    /**
     * 全群禁言 "1", 否则 "0"
     */
    public static String queryGroupForbiddenTalk(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "group_is_forbidden_talk");
    }

    /**
     * 自己不能发言: 全群禁言或自己被禁言
     */
    public static boolean querySelfIsForbidden(Context context, String groupId) {
        // A group-wide ban is checked first and needs no member row.
        if ("1".equals(queryGroupForbiddenTalk(context, groupId))) {
            return true;
        }
        // The null appCode matches this user's row under any appcode.
        GroupMemberEntity me = queryGroupMemberByIdAndAppCode(context, groupId, user(context), null);
        return me != null && "1".equals(me.getIsMemberForbidden());
    }

    /**
     * 本地记下的群人数, 没有时为 ""
     */
    public static String queryGroupNum(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "group_user_num");
    }

    /**
     * 群公告栏: 0 显示, 1 已关闭
     */
    public static int queryGroupNoticeState(Context context, String groupId) {
        // "" or non-numeric text becomes 0, which means the notice is shown.
        return toInt(queryGroupInfoColumn(context, groupId, "group_notice_state"));
    }

    /**
     * 已读到的消息序号
     */
    public static long queryGroupMsgReadVersion(Context context, String groupId) {
        // A missing or non-numeric value becomes 0.
        return parseLong(queryGroupInfoColumn(context, groupId, "group_read_msg_version"));
    }

    /**
     * 服务端的群最新消息序号, 没有时为 ""
     */
    public static String queryCurrentMessageSeq(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "yx_group_current_maxMsgSeq");
    }

    /**
     * 本地群成员列表的版本, 没有时为 ""
     */
    public static String queryGroupVersion(Context context, String groupId) {
        return queryGroupInfoColumn(context, groupId, "group_member_version");
    }

    public static void updateGroupVersion(Context context, String groupId, String version) {
        updateGroupInfo(context, groupId, "group_member_version", version);
    }

    public static void updateGroupMemberNum(Context context, String groupId, String num) {
        // Group info keeps the raw string, while the conversation gets toInt of it, so non-numeric
        // text becomes 0 there only.
        updateGroupMemberNumberInGroupInfo(context, groupId, num);
        updateConversation(context, groupId, "group_user_num", toInt(num));
    }

    public static void updateGroupMuteState(Context context, int mute, String groupId) {
        updateGroupInfo(context, groupId, "group_mute", mute);
    }

    public static void updateGroupMuteStateInPointConversation(Context context, int mute, String groupId) {
        updateConversation(context, groupId, "is_mute", mute);
    }

    public static void updateGroupWelcome(Context context, String groupId, String welcome) {
        updateGroupInfo(context, groupId, "group_welcome", welcome);
    }

    /**
     * 自己的群昵称: 群资料和自己的成员行
     */
    public static void updateGroupMyNickname(Context context, String groupId, String nickName) {
        updateGroupInfo(context, groupId, "group_my_nick_name", nickName);
        // Updates every row of the login user in this group, whatever its appcode.
        updateMember(context, groupId, user(context), null, "group_member_nickname", nickName);
    }

    public static void deleteGroupConversitionByGroupId(Context context, String groupId) {
        db(context).delete("t_pointConversation", "current_user_id = ? AND contact_id = ? AND chat_type = ?",
                new String[]{user(context), groupId, GROUP_CHAT_TYPE});
    }

    // ---------------------------------------------------------------- 群成员 (t_new_groupMember)

    public static boolean addOrUpdateGroupMember(Context context, List<GroupMemberEntity> members) {
        // false is returned only for a null list. Null entries and entries without a friend id are
        // skipped. The members are written one by one, without a transaction.
        if (members == null) {
            return false;
        }
        for (GroupMemberEntity member : members) {
            if (member == null || TextUtils.isEmpty(member.getFriendId())) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("current_user_id", user(context));
            values.put("group_id", member.getGroupId());
            values.put("friend_id", member.getFriendId());
            values.put("group_member_nickname", member.getName());
            values.put("group_member_username", member.getUserName());
            values.put("group_member_pinyin_letters", member.getHumpPinyin());
            values.put("group_member_portrait_url", member.getGroupMemberPortraitUrl());
            // A non-numeric role or state is stored as 0.
            values.put("group_member_role", toInt(member.getGroupMemberRole()));
            values.put("group_member_appcode", member.getAppCode());
            values.put("group_member_state", toInt(member.getMemberState()));
            values.put("group_member_isForbidden_talk", TextUtils.isEmpty(member.getIsMemberForbidden()) ? "0" : member.getIsMemberForbidden());
            // The appcode is not part of the key, so re-adding a member under another appcode
            // overwrites the existing row.
            String[] args = {user(context), member.getGroupId(), member.getFriendId()};
            if (exists(context, "t_new_groupMember", "current_user_id = ? AND group_id = ? AND friend_id = ?", args)) {
                db(context).update("t_new_groupMember", values, "current_user_id = ? AND group_id = ? AND friend_id = ?", args);
            } else {
                db(context).insert("t_new_groupMember", null, values);
            }
        }
        return true;
    }

    private static GroupMemberEntity readMember(Cursor c) {
        GroupMemberEntity member = new GroupMemberEntity();
        member.setCurrentUserId(str(c, "current_user_id"));
        member.setGroupId(str(c, "group_id"));
        member.setFriendId(str(c, "friend_id"));
        member.setName(str(c, "group_member_nickname"));
        member.setUserName(str(c, "group_member_username"));
        member.setHumpPinYin(str(c, "group_member_pinyin_letters"));
        member.setGroupMemberPortraitUrl(str(c, "group_member_portrait_url"));
        // The role and state come back as integer strings, and a NULL column gives "0".
        member.setGroupMemberRole(String.valueOf(integer(c, "group_member_role")));
        member.setAppCode(str(c, "group_member_appcode"));
        member.setMemberState(String.valueOf(integer(c, "group_member_state")));
        member.setIsMemberForbidden(str(c, "group_member_isForbidden_talk"));
        return member;
    }

    public static GroupMemberEntity queryGroupMemberByIdAndAppCode(Context context, String groupId, String userId, String appCode) {
        String where = "current_user_id = ? AND group_id = ? AND friend_id = ?";
        String[] args = {user(context), groupId, userId};
        // With an empty appCode, any appcode matches.
        if (!TextUtils.isEmpty(appCode)) {
            where += " AND group_member_appcode = ?";
            args = new String[]{user(context), groupId, userId, appCode};
        }
        // The query has no ORDER BY, so when several rows match, which one is returned is not
        // fixed.
        Cursor c = db(context).query("t_new_groupMember", null, where, args, null, null, null, "1");
        try {
            return c.moveToFirst() ? readMember(c) : null;
        } finally {
            c.close();
        }
    }

    public static boolean existGroupMemberByUserId(Context context, String userId, String groupId) {
        return exists(context, "t_new_groupMember", "current_user_id = ? AND group_id = ? AND friend_id = ?",
                user(context), groupId, userId);
    }

    public static void deleteGroupMembersByGroupId(Context context, String groupId) {
        db(context).delete("t_new_groupMember", "current_user_id = ? AND group_id = ?", new String[]{user(context), groupId});
    }

    /**
     * 群里所有的成员行, 含已退群的(旧消息还要显示他们的名字和头像)
     */
    public static List<GroupMemberEntity> queryAllGroupMembersContainQuit(Context context, String groupId) {
        List<GroupMemberEntity> list = new ArrayList<>();
        // id ASC gives insertion order. Rows with any member state are included.
        Cursor c = db(context).query("t_new_groupMember", null, "current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId}, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                list.add(readMember(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 成员在群里的昵称, 不在本地时为 ""
     */
    public static String queryMsgNickName(Context context, String userId, String groupId, String appCode) {
        GroupMemberEntity member = queryGroupMemberByIdAndAppCode(context, groupId, userId, appCode);
        // str turns a NULL nickname into "".
        return member == null ? "" : member.getName();
    }

    public static void updateGroupMemberNickname(Context context, String nickName, String groupId, String userId, String appCode) {
        updateMember(context, groupId, userId, appCode, "group_member_nickname", nickName);
    }

    public static void updateGroupMemberHumpNickname(Context context, String hump, String groupId, String userId, String appCode) {
        updateMember(context, groupId, userId, appCode, "group_member_pinyin_letters", hump);
    }

    public static void updateGroupMemberBannedState(Context context, String banned, String groupId, String userId, String appCode) {
        updateMember(context, groupId, userId, appCode, "group_member_isForbidden_talk", banned);
    }

    public static void updateGroupMemberIsInGroupState(Context context, String state, String groupId, String userId, String appCode) {
        updateMember(context, groupId, userId, appCode, "group_member_state", toInt(state));
    }

    public static void updateGroupMemberRole(Context context, String role, String groupId, String userId, String appCode) {
        updateMember(context, groupId, userId, appCode, "group_member_role", toInt(role));
    }

    /**
     * 自己在群里的角色: "2" 群主, "1" 管理员, "0" 成员; 不在本地时为 "0"
     */
    public static String queryGroupMemberRole(Context context, String groupId) {
        GroupMemberEntity me = queryGroupMemberByIdAndAppCode(context, groupId, user(context), null);
        return me == null ? "0" : me.getGroupMemberRole();
    }

    /**
     * 群里某一角色的在群成员(按拼音); isAt 时不含自己(不能提醒自己)
     */
    public static List<GroupMemberEntity> queryGroupMemberNumForGroupManager(Context context, String groupId, String role,
                                                                         boolean isManager, boolean isAt) {
        List<GroupMemberEntity> list = new ArrayList<>();
        // Only members with state 0 are included.
        String where = "current_user_id = ? AND group_id = ? AND group_member_role = ? AND group_member_state = 0";
        // The role goes through toInt, so "abc" or "" selects role 0.
        String[] args = {user(context), groupId, String.valueOf(toInt(role))};
        if (isAt) {
            where += " AND friend_id <> ?";
            args = new String[]{user(context), groupId, String.valueOf(toInt(role)), user(context)};
        }
        // Members with the same pinyin keep their insertion order.
        Cursor c = db(context).query("t_new_groupMember", null, where, args, null, null, "group_member_pinyin_letters ASC, id ASC");
        try {
            while (c.moveToNext()) {
                list.add(readMember(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 用户的用户名(所有群里的该成员)
     */
    public static void updateMemberUserName(Context context, String userName, String userId) {
        ContentValues values = new ContentValues();
        values.put("group_member_username", userName);
        // Applies to this user in every group.
        update(context, "t_new_groupMember", values, "current_user_id = ? AND friend_id = ?", user(context), userId);
    }

    public static void updateMemberAvatar(Context context, String avatar, String userId) {
        ContentValues values = new ContentValues();
        values.put("group_member_portrait_url", avatar);
        update(context, "t_new_groupMember", values, "current_user_id = ? AND friend_id = ?", user(context), userId);
    }

    /**
     * 群成员的特殊角色(群主、管理员)全部恢复为普通成员
     */
    public static void updateGroupMemberSpecialUsers(Context context, String groupId) {
        ContentValues values = new ContentValues();
        values.put("group_member_role", 0);
        // Every owner and admin row in this group becomes role 0.
        update(context, "t_new_groupMember", values, "current_user_id = ? AND group_id = ? AND group_member_role <> 0", user(context), groupId);
    }

    public static List<GroupConversationInfoEntity.UserRole> queryGroupMemberSpecialUsers(Context context, String groupId) {
        List<GroupConversationInfoEntity.UserRole> list = new ArrayList<>();
        Cursor c = db(context).query("t_new_groupMember", null, "current_user_id = ? AND group_id = ? AND group_member_role <> 0",
                new String[]{user(context), groupId}, null, null, null);
        try {
            while (c.moveToNext()) {
                GroupConversationInfoEntity.UserRole role = new GroupConversationInfoEntity.UserRole();
                role.setUserId(str(c, "friend_id"));
                role.setUserRole(String.valueOf(integer(c, "group_member_role")));
                role.setAppCode(str(c, "group_member_appcode"));
                list.add(role);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 写入特殊角色; 本地没有该成员时新建一行
     */
    public static void insertGroupMemberRoles(Context context, List<GroupConversationInfoEntity.UserRole> roles, String groupId) {
        if (roles == null) {
            return;
        }
        for (GroupConversationInfoEntity.UserRole role : roles) {
            if (role == null || TextUtils.isEmpty(role.getUserId())) {
                continue;
            }
            // The existence check ignores appcode.
            if (existGroupMemberByUserId(context, role.getUserId(), groupId)) {
                // The null appCode gives the role to every row of this friend in the group.
                updateGroupMemberRole(context, role.getUserRole(), groupId, role.getUserId(), null);
            } else {
                // A new row holds only the key, role and appcode. Its other columns read back as
                // "" or 0, and state 0 means it counts as still in the group.
                ContentValues values = new ContentValues();
                values.put("current_user_id", user(context));
                values.put("group_id", groupId);
                values.put("friend_id", role.getUserId());
                values.put("group_member_role", toInt(role.getUserRole()));
                values.put("group_member_appcode", role.getAppCode());
                db(context).insert("t_new_groupMember", null, values);
            }
        }
    }

    // ---------------------------------------------------------------- 群消息 (t_new_groupMessage)

    private static ContentValues messageValues(Context context, MsgEntity msg) {
        // group_msg_delete is not written, so an update keeps a message's deleted flag.
        ContentValues values = new ContentValues();
        values.put("current_user_id", user(context));
        values.put("group_id", msg.getGroupId());
        values.put("group_msg_id", msg.getMsgId());
        values.put("friend_id", msg.getFrom());
        values.put("group_msg_direction", msg.getMsgDirect());
        values.put("group_msg_content", msg.getMsgContent());
        values.put("group_msg_type", toInt(msg.getMsgType()));
        values.put("group_msg_send_state", msg.getMsgStatus());
        // The time is stored as decimal text. The queries below CAST it to INTEGER, because as
        // text "999" sorts after "1000".
        values.put("group_msg_time", String.valueOf(msg.getMsgTime()));
        values.put("group_msg_read_state", msg.getReadState());
        values.put("group_file_url", msg.getMsgContent1());
        values.put("group_msg_version", msg.getMsgVersion());
        values.put("group_app_code", msg.getAppCode());
        values.put("group_atusers", msg.getAtTo());
        values.put("is_show_tip", msg.getIsShowTip());
        values.put("show_tip", msg.getShowTip());
        return values;
    }

    private static MsgEntity readMessage(Context context, Cursor c) {
        MsgEntity msg = new MsgEntity();
        msg.setGroupId(str(c, "group_id"));
        msg.setMsgId(str(c, "group_msg_id"));
        msg.setFrom(str(c, "friend_id"));
        msg.setMsgDirect(integer(c, "group_msg_direction"));
        msg.setMsgContent(str(c, "group_msg_content"));
        msg.setMsgType(String.valueOf(integer(c, "group_msg_type")));
        msg.setMsgStatus(integer(c, "group_msg_send_state"));
        // Non-numeric time text reads back as 0.
        msg.setMsgTime(parseLong(str(c, "group_msg_time")));
        msg.setReadState(integer(c, "group_msg_read_state"));
        msg.setMsgContent1(str(c, "group_file_url"));
        msg.setMsgVersion(lng(c, "group_msg_version"));
        msg.setAppCode(str(c, "group_app_code"));
        msg.setAtTo(str(c, "group_atusers"));
        msg.setIsShowTip(integer(c, "is_show_tip"));
        msg.setShowTip(str(c, "show_tip"));
        // Every message read from this table is marked as a group chat.
        msg.setChatType(GROUP_CHAT_TYPE);
        return msg;
    }

    private static List<MsgEntity> queryMessages(Context context, String where, String[] args, String orderBy, String limit) {
        List<MsgEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_new_groupMessage", null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add(readMessage(context, c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void insertGroupMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        // The key is user plus message id, without the group. Inserting the same id again
        // overwrites the whole row, except its deleted flag.
        String[] args = {user(context), msg.getMsgId()};
        if (exists(context, "t_new_groupMessage", "current_user_id = ? AND group_msg_id = ?", args)) {
            db(context).update("t_new_groupMessage", messageValues(context, msg), "current_user_id = ? AND group_msg_id = ?", args);
        } else {
            db(context).insert("t_new_groupMessage", null, messageValues(context, msg));
        }
    }

    /**
     * 重发时更新已有的消息行
     */
    public static void updateGroupMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        // If there is no such row, nothing is written.
        db(context).update("t_new_groupMessage", messageValues(context, msg), "current_user_id = ? AND group_msg_id = ?",
                new String[]{user(context), msg.getMsgId()});
    }

    public static void updateGroupMessageContent(Context context, MsgEntity msg, String content) {
        if (msg != null) {
            updateGroupMsgContent(context, msg.getMsgId(), content);
        }
    }

    public static void insertGroupMessageList(Context context, List<MsgEntity> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db(context);
        // Commits all messages at once or none. An exception thrown by any insert rolls back the
        // whole list. Null entries are skipped.
        db.beginTransaction();
        try {
            for (MsgEntity msg : list) {
                insertGroupMessage(context, msg);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static boolean existGroupMsgByMsgId(Context context, String msgId) {
        return exists(context, "t_new_groupMessage", "current_user_id = ? AND group_msg_id = ?", user(context), msgId);
    }

    public static MsgEntity queryGroupMessageByMsgId(Context context, String msgId) {
        List<MsgEntity> list = queryMessages(context, "current_user_id = ? AND group_msg_id = ?", new String[]{user(context), msgId}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 群里最新的一条消息(按消息序号, 再按时间, 同一毫秒的按写入先后)
     */
    public static MsgEntity queryConversationLastMsgEntity(Context context, String groupId) {
        // The rowid tie-break keeps the result stable when both the version and the millisecond
        // are equal. Deleted messages are left out.
        List<MsgEntity> list = queryMessages(context, "current_user_id = ? AND group_id = ? AND group_msg_delete = 0",
                new String[]{user(context), groupId}, "group_msg_version DESC, CAST(group_msg_time AS INTEGER) DESC, rowid DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 还在发送中(状态 1)的自己的群消息
     */
    public static List<MsgEntity> queryGroupMessageAllSending(Context context) {
        // Oldest first.
        return queryMessages(context, "current_user_id = ? AND group_msg_send_state = 1 AND group_msg_direction = 0",
                new String[]{user(context)}, "CAST(group_msg_time AS INTEGER) ASC", null);
    }

    public static int getGroupMsgCount(Context context, String groupId) {
        return count(context, "t_new_groupMessage", "current_user_id = ? AND group_id = ?", user(context), groupId);
    }

    public static void deleteGroupMsgByGroupId(Context context, String groupId) {
        db(context).delete("t_new_groupMessage", "current_user_id = ? AND group_id = ?", new String[]{user(context), groupId});
    }

    public static void deleteGroupMessageByMsgId(Context context, String msgId) {
        db(context).delete("t_new_groupMessage", "current_user_id = ? AND group_msg_id = ?", new String[]{user(context), msgId});
    }

    public static long queryMsgVersionById(Context context, String msgId) {
        MsgEntity msg = queryGroupMessageByMsgId(context, msgId);
        return msg == null ? 0L : msg.getMsgVersion();
    }

    /**
     * 群里序号大于 startMsgVersion、不大于 endMsgVersion 的消息, 按序号、时间先后(起点是已显示的或不可见的序号)
     */
    public static List<MsgEntity> queryGroupChatMessagesBySection(Context context, long startMsgVersion, long endMsgVersion, String groupId) {
        // The start is exclusive and the end inclusive. For example, start 10 and end 20 give
        // versions 11 to 20.
        return queryMessages(context, "current_user_id = ? AND group_id = ? AND group_msg_delete = 0 AND group_msg_version > ? AND group_msg_version <= ?",
                new String[]{user(context), groupId, String.valueOf(startMsgVersion), String.valueOf(endMsgVersion)},
                "group_msg_version ASC, CAST(group_msg_time AS INTEGER) ASC, rowid ASC", null);
    }

    /**
     * 早于 time 的群消息(time 为 0 时不限), 按时间先后: 可见序号以前(入群以前)的本地消息
     */
    public static List<MsgEntity> queryBeforeJoinGroupMsg(Context context, long time, String groupId) {
        // With a time, only strictly earlier messages are returned.
        if (time <= 0) {
            return queryMessages(context, "current_user_id = ? AND group_id = ? AND group_msg_delete = 0",
                    new String[]{user(context), groupId}, "CAST(group_msg_time AS INTEGER) ASC, rowid ASC", null);
        }
        return queryMessages(context, "current_user_id = ? AND group_id = ? AND group_msg_delete = 0 AND CAST(group_msg_time AS INTEGER) < ?",
                new String[]{user(context), groupId, String.valueOf(time)}, "CAST(group_msg_time AS INTEGER) ASC, rowid ASC", null);
    }

    /**
     * 群里最大的消息序号, 含已删除的消息
     */
    public static long getGroupMsgLastContainDeleteVersion(Context context, String groupId) {
        // Gives 0 when the group has no messages.
        Cursor c = db(context).rawQuery("SELECT MAX(group_msg_version) FROM t_new_groupMessage WHERE current_user_id = ? AND group_id = ?",
                new String[]{user(context), groupId});
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : 0L;
        } finally {
            c.close();
        }
    }

    public static void updateGroupMsgContent(Context context, String msgId, String content) {
        updateMessage(context, msgId, "group_msg_content", content);
    }

    public static void updateMsgType(Context context, String msgId, String msgType) {
        updateMessage(context, msgId, "group_msg_type", toInt(msgType));
    }

    public static void updateGroupMsgVersion(Context context, String msgId, String msgVersion) {
        // Non-numeric text is stored as 0.
        updateMessage(context, msgId, "group_msg_version", parseLong(msgVersion));
    }

    // ---------------------------------------------------------------- 群消息分段 (t_group_message_section)

    /**
     * 分段: 锚点 -> 该段的序号区间(字符串)
     */
    public static Map<Long, String> querySection(Context context, String groupId) {
        Map<Long, String> map = new HashMap<>();
        // The anchor-NULL row holds the view seqs and is skipped here. If an anchor appears twice,
        // the later row replaces the earlier one in the map. The map is unordered.
        Cursor c = db(context).query("t_group_message_section", null, "current_user_id = ? AND group_id = ? AND anchor IS NOT NULL",
                new String[]{user(context), groupId}, null, null, null);
        try {
            while (c.moveToNext()) {
                map.put(lng(c, "anchor"), str(c, "group_msg_section"));
            }
        } finally {
            c.close();
        }
        return map;
    }

    public static void insertOrUpdateLocalSection(Context context, String groupId, long anchor, String section) {
        ContentValues values = new ContentValues();
        values.put("current_user_id", user(context));
        values.put("group_id", groupId);
        values.put("anchor", anchor);
        values.put("group_msg_section", section);
        // The key is user, group and anchor. This row is never the view-seq row, because anchor is
        // always set here.
        String[] args = {user(context), groupId, String.valueOf(anchor)};
        if (exists(context, "t_group_message_section", "current_user_id = ? AND group_id = ? AND anchor = ?", args)) {
            db(context).update("t_group_message_section", values, "current_user_id = ? AND group_id = ? AND anchor = ?", args);
        } else {
            db(context).insert("t_group_message_section", null, values);
        }
    }

    private static void putViewSeq(Context context, String groupId, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("current_user_id", user(context));
        values.put("group_id", groupId);
        values.put(column, value);
        String[] args = {user(context), groupId};
        // Each group has one anchor-NULL row for min_view_seq and max_view_seq. Each setter writes
        // only its own column and leaves the other one as it is.
        String where = "current_user_id = ? AND group_id = ? AND anchor IS NULL";
        if (exists(context, "t_group_message_section", where, args)) {
            db(context).update("t_group_message_section", values, where, args);
        } else {
            db(context).insert("t_group_message_section", null, values);
        }
    }

    private static String queryViewSeq(Context context, String groupId, String column) {
        Cursor c = db(context).query("t_group_message_section", new String[]{column}, "current_user_id = ? AND group_id = ? AND anchor IS NULL",
                new String[]{user(context), groupId}, null, null, null, "1");
        try {
            return c.moveToFirst() ? str(c, column) : "";
        } finally {
            c.close();
        }
    }

    public static void addOrUpdateMaxViewSeq(Context context, String groupId, String maxViewSeq) {
        putViewSeq(context, groupId, "max_view_seq", maxViewSeq);
    }

    public static void addOrUpdateMinViewSeq(Context context, String groupId, String minViewSeq) {
        putViewSeq(context, groupId, "min_view_seq", minViewSeq);
    }

    /**
     * 可见的最小消息序号(更早的消息不显示), 没有时为 ""
     */
    public static String queryMinGroupSectionVisiableMsgVersion(Context context, String groupId) {
        return queryViewSeq(context, groupId, "min_view_seq");
    }

    /**
     * Also removes the view-seq row.
     */
    public static void deleteGroupMsgSectionByGroupId(Context context, String groupId) {
        db(context).delete("t_group_message_section", "current_user_id = ? AND group_id = ?", new String[]{user(context), groupId});
    }

    // ---------------------------------------------------------------- 群变动版本 (t_userInfo.group_version)

    public static String queryUserMsgVersion(Context context) {
        // Gives "" when this user has no row.
        Cursor c = db(context).query("t_userInfo", new String[]{"group_version"}, "user_id = ?",
                new String[]{user(context)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? str(c, "group_version") : "";
        } finally {
            c.close();
        }
    }

    public static void updateUserGroupMsgVersion(Context context, String version) {
        ContentValues values = new ContentValues();
        values.put("group_version", version);
        String[] args = {user(context)};
        if (exists(context, "t_userInfo", "user_id = ?", args)) {
            db(context).update("t_userInfo", values, "user_id = ?", args);
        } else {
            // A new row holds only user_id and group_version.
            values.put("user_id", user(context));
            db(context).insert("t_userInfo", null, values);
        }
    }
}
