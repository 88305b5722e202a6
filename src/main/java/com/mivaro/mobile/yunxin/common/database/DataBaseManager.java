package com.mivaro.mobile.yunxin.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云信本地库(DataBaseOpenHelper 的各表)的读写入口; 每行按当前登录用户(getLoginId)区分
 */
public class DataBaseManager {

    private static final String TAG = "DataBaseManager";

    /** 消息发送状态: 发送中 */
    private static final int SEND_STATUS_SENDING = 1;

    private static SQLiteDatabase db(Context context) {
        return DataBaseOpenHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * 当前登录用户: 会话认证时存入 "yunxin_info" 的 user_id, 没有时为 ""
     */
    public static String getLoginId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
        return preferences == null ? "" : preferences.getString("user_id", "");
    }

    private static String str(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }

    private static int integer(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    private static long lng(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0L : c.getLong(index);
    }

    private static boolean exists(Context context, String table, String where, String... args) {
        Cursor c = db(context).query(table, new String[]{"id"}, where, args, null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static int count(Context context, String table, String where, String... args) {
        Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, args);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- t_message (客服会话消息)

    private static ContentValues messageValues(Context context, MsgEntity msg) {
        ContentValues values = new ContentValues();
        values.put("loginId", getLoginId(context));
        values.put("contactNo", msg.getContactNo());
        values.put("msgId", msg.getMsgId());
        values.put("channelId", msg.getChannelId());
        values.put("deviceType", msg.getDeviceType());
        values.put("chatType", msg.getChatType());
        values.put("readType", String.valueOf(msg.getReadState()));
        values.put("content", msg.getMsgContent());
        values.put("contentOther", msg.getMsgContent1());
        values.put("contentFlat", String.valueOf(msg.getMsgStatus()));
        values.put("contentType", String.valueOf(msg.getMsgDirect()));
        values.put("fromWhere", msg.getFrom());
        values.put("toWhere", msg.getTo());
        values.put("chatId", msg.getChatId());
        values.put("companyId", msg.getCompanyId());
        values.put("msgType", msg.getMsgType());
        values.put("headerUrl", msg.getMsgHeaderUrl());
        values.put("create_time", msg.getMsgTime());
        values.put("msgVersion", msg.getMsgVersion());
        values.put("read_flag", msg.getReadFlag());
        values.put("is_show_tip", msg.getIsShowTip());
        values.put("show_tip", msg.getShowTip());
        return values;
    }

    private static MsgEntity readMessage(Cursor c) {
        MsgEntity msg = new MsgEntity();
        msg.setId(integer(c, "id"));
        msg.setContactNo(str(c, "contactNo"));
        msg.setMsgId(str(c, "msgId"));
        msg.setChannelId(str(c, "channelId"));
        msg.setDeviceType(str(c, "deviceType"));
        msg.setChatType(str(c, "chatType"));
        msg.setReadState(toInt(str(c, "readType")));
        msg.setMsgContent(str(c, "content"));
        msg.setMsgContent1(str(c, "contentOther"));
        msg.setMsgStatus(toInt(str(c, "contentFlat")));
        msg.setMsgDirect(toInt(str(c, "contentType")));
        msg.setFrom(str(c, "fromWhere"));
        msg.setTo(str(c, "toWhere"));
        msg.setChatId(str(c, "chatId"));
        msg.setCompanyId(str(c, "companyId"));
        msg.setMsgType(str(c, "msgType"));
        msg.setMsgHeaderUrl(str(c, "headerUrl"));
        msg.setMsgTime(lng(c, "create_time"));
        msg.setMsgVersion(lng(c, "msgVersion"));
        msg.setReadFlag(integer(c, "read_flag"));
        msg.setIsShowTip(integer(c, "is_show_tip"));
        msg.setShowTip(str(c, "show_tip"));
        msg.setExistDbFlag(1);
        return msg;
    }

    private static int toInt(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<MsgEntity> queryMessages(Context context, String where, String[] args, String orderBy, String limit) {
        List<MsgEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_message", null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                list.add(readMessage(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static MsgEntity firstMessage(Context context, String where, String[] args, String orderBy) {
        List<MsgEntity> list = queryMessages(context, where, args, orderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 同一 msgId 已存在时更新该行, 否则插入
     */
    public static void insertMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        if (existMessageByMsgId(context, msg.getMsgId())) {
            updateMessage(context, msg);
            return;
        }
        db(context).insert("t_message", null, messageValues(context, msg));
    }

    public static void updateMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        db(context).update("t_message", messageValues(context, msg), "loginId = ? AND msgId = ?",
                new String[]{getLoginId(context), msg.getMsgId()});
    }

    public static boolean existMessageByMsgId(Context context, String msgId) {
        return !TextUtils.isEmpty(msgId) && exists(context, "t_message", "loginId = ? AND msgId = ?", getLoginId(context), msgId);
    }

    public static boolean existMessageTypeByChatId(Context context, String chatId, String msgType) {
        return exists(context, "t_message", "loginId = ? AND chatId = ? AND msgType = ?", getLoginId(context), chatId, msgType);
    }

    public static void deleteMessageById(Context context, List<String> msgIds) {
        if (msgIds == null) {
            return;
        }
        for (String msgId : msgIds) {
            db(context).delete("t_message", "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
        }
    }

    /**
     * 删掉该渠道的评价消息(消息类型 102)
     */
    public static void deleteMessageById(Context context, String msgId) {
        db(context).delete("t_message", "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    public static void deleteEvaluationMsgByChannelId(Context context, String channelId) {
        db(context).delete("t_message", "loginId = ? AND channelId = ? AND msgType = ?",
                new String[]{getLoginId(context), channelId, "102"});
    }

    public static void updateMessageContent(Context context, String content, String content1, String msgId) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("contentOther", content1);
        db(context).update("t_message", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updateMessageSendStatus(Context context, int status, String msgId) {
        ContentValues values = new ContentValues();
        values.put("contentFlat", String.valueOf(status));
        db(context).update("t_message", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updateMessageSendStatusAndTime(Context context, int status, long msgTime, String msgId) {
        updateMessageSendStatusAndTime(context, status, msgTime, msgId, null);
    }

    /**
     * tips 不为空时一并存为提示语并标记显示
     */
    public static void updateMessageSendStatusAndTime(Context context, int status, long msgTime, String msgId, String tips) {
        ContentValues values = new ContentValues();
        values.put("contentFlat", String.valueOf(status));
        values.put("create_time", msgTime);
        if (!TextUtils.isEmpty(tips)) {
            values.put("is_show_tip", 1);
            values.put("show_tip", tips);
        }
        db(context).update("t_message", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updateMessageType(Context context, String msgType, String msgId) {
        ContentValues values = new ContentValues();
        values.put("msgType", msgType);
        db(context).update("t_message", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    /**
     * 对方已读到 time 为止: 该渠道此前发出的消息标为已读
     */
    public static void updateMessageReadFlag(Context context, long time, String channelId) {
        ContentValues values = new ContentValues();
        values.put("read_flag", 1);
        db(context).update("t_message", values, "loginId = ? AND channelId = ? AND create_time <= ?",
                new String[]{getLoginId(context), channelId, String.valueOf(time)});
    }

    public static void updateMessageReadState(Context context, String channelId, int readState) {
        ContentValues values = new ContentValues();
        values.put("readType", String.valueOf(readState));
        db(context).update("t_message", values, "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId});
    }

    /**
     * 版本号不大于 msgVersion 的消息记为已读
     */
    public static void updateMessageReadStateByReadMsgVersion(Context context, String channelId, long msgVersion) {
        ContentValues values = new ContentValues();
        values.put("readType", "1");
        db(context).update("t_message", values, "loginId = ? AND channelId = ? AND msgVersion <= ?",
                new String[]{getLoginId(context), channelId, String.valueOf(msgVersion)});
    }

    /**
     * 版本号大于 msgVersion 的消息记为未读
     */
    public static void updateMessageVersionMorThanDirectVersion(Context context, String channelId, long msgVersion) {
        ContentValues values = new ContentValues();
        values.put("readType", "0");
        db(context).update("t_message", values, "loginId = ? AND channelId = ? AND msgVersion > ?",
                new String[]{getLoginId(context), channelId, String.valueOf(msgVersion)});
    }

    public static List<MsgEntity> queryMessageAllSending(Context context) {
        return queryMessages(context, "loginId = ? AND contentFlat = ?",
                new String[]{getLoginId(context), String.valueOf(SEND_STATUS_SENDING)}, "create_time ASC", null);
    }

    public static int queryMessageUnReadNum(Context context, String channelId) {
        return count(context, "t_message", "loginId = ? AND channelId = ? AND readType = '0'", getLoginId(context), channelId);
    }

    public static List<MsgEntity> queryUnreadMsg(Context context) {
        return queryMessages(context, "loginId = ? AND readType = '0'", new String[]{getLoginId(context)}, "create_time ASC", null);
    }

    /**
     * 客服消息与点对点消息的未读总数
     */
    public static int getUnreadMessageCount(Context context) {
        return count(context, "t_message", "loginId = ? AND readType = '0'", getLoginId(context))
                + count(context, "t_friendMessage", "current_user_id = ? AND fd_msg_read_state = 0", getLoginId(context));
    }

    /**
     * 推送/订阅消息的未读条数
     */
    public static int getUnreadPushMessageCount(Context context) {
        return count(context, "t_pushmsg", "loginId = ? AND readState = '0'", getLoginId(context));
    }

    /**
     * 该推送频道的未读推送条数
     */
    public static int queryPushMsgUnReadNum(Context context, String channelId) {
        return count(context, "t_pushmsg", "loginId = ? AND channelId = ? AND readState = '0'", getLoginId(context), channelId);
    }

    /**
     * 该渠道最新的一条消息
     */
    public static MsgEntity queryLastMessage(Context context, String channelId) {
        return firstMessage(context, "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId}, "create_time DESC");
    }

    /**
     * 渠道的历史消息, 最新的在前: 从第 index 条起最多 count 条
     */
    public static List<MsgEntity> queryMessage(Context context, String channelId, int index, int count) {
        return queryMessages(context, "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId},
                "create_time DESC", index + "," + count);
    }

    /**
     * 渠道的消息条数(字符串)
     */
    public static String queryMessageNum(Context context, String channelId) {
        return String.valueOf(count(context, "t_message", "loginId = ? AND channelId = ?", getLoginId(context), channelId));
    }

    /**
     * 该会话(chatId)里是否有这种类型的消息
     */
    public static boolean queryMessageByMsgTypeAndChatId(Context context, String msgType, String chatId) {
        return exists(context, "t_message", "loginId = ? AND msgType = ? AND chatId = ?", getLoginId(context), msgType, chatId);
    }

    public static long queryLastMessageTime(Context context, String channelId) {
        MsgEntity last = firstMessage(context, "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId}, "create_time DESC");
        return last == null ? 0L : last.getMsgTime();
    }

    /**
     * 该渠道收到的最新一条消息(对方发来的)
     */
    public static MsgEntity queryLastReceiveMessageVersion(Context context, String channelId) {
        return firstMessage(context, "loginId = ? AND channelId = ? AND fromWhere <> ?",
                new String[]{getLoginId(context), channelId, getLoginId(context)}, "msgVersion DESC");
    }

    public static MsgEntity queryMaxVersionMessage(Context context, String channelId) {
        return firstMessage(context, "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId}, "msgVersion DESC");
    }

    public static List<MsgEntity> queryTemplateMessage(Context context, String contactNo, String keyword) {
        return queryMessages(context, "loginId = ? AND contactNo = ? AND content LIKE ?",
                new String[]{getLoginId(context), contactNo, "%" + keyword + "%"}, "create_time ASC", null);
    }

    // ---------------------------------------------------------------- t_read (已读版本)

    public static void insertReadMsg(Context context, String channelId, String msgVersion) {
        ContentValues values = new ContentValues();
        values.put("userId", getLoginId(context));
        values.put("channelId", channelId);
        values.put("msg_version", msgVersion);
        db(context).insert("t_read", null, values);
    }

    public static String queryMsgVersion(Context context, String channelId) {
        Cursor c = db(context).query("t_read", new String[]{"msg_version"}, "userId = ? AND channelId = ?",
                new String[]{getLoginId(context), channelId}, null, null, null);
        try {
            return c.moveToFirst() ? str(c, "msg_version") : "";
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- t_conversation (客服会话)

    private static ContentValues conversationValues(Context context, ConversationEntity conversation) {
        ContentValues values = new ContentValues();
        values.put("loginId", getLoginId(context));
        values.put("conversationType", String.valueOf(conversation.getConversationType()));
        values.put("contactId", conversation.getContactId());
        values.put("contactNo", conversation.getContactNo());
        values.put("channelId", conversation.getChannelId());
        values.put("channelState", conversation.getChannelState());
        values.put("chartType", conversation.getChartType());
        values.put("chatId", conversation.getChatId());
        values.put("contactName", conversation.getContactName());
        values.put("contactUrl", conversation.getContactUrl());
        values.put("contactType", conversation.getContactType());
        values.put("companyId", conversation.getCompanyID());
        values.put("shopCode", conversation.getShopCode());
        values.put("isTop", conversation.getIsTop());
        values.put("show_up", conversation.getShowUp());
        values.put("show_parent_id", conversation.getShowParentId());
        values.put("show_description", conversation.getShowDescription());
        values.put("is_leaf", conversation.getIsLeaf());
        values.put("show_num", conversation.getShowNum());
        values.put("show_unread", conversation.getShowUnread());
        values.put("category_type", conversation.getCategoryType());
        values.put("category_id", conversation.getCategoryId());
        values.put("is_mute", conversation.getIsMute());
        values.put("show_unread_count", conversation.getShowUnreadCount());
        values.put("channel_type", conversation.getChannelType());
        values.put("channel_title_anim", conversation.getChannelTitleAnim());
        values.put("channel_child_type", conversation.getChannelChildType());
        values.put("channel_smart_associate", conversation.getIntelligenceAssociate());
        values.put("business_nav_switch", conversation.getBusinessNavSwitch());
        return values;
    }

    private static ConversationEntity readConversation(Cursor c) {
        ConversationEntity conversation = new ConversationEntity();
        conversation.setConversationType(toInt(str(c, "conversationType")));
        conversation.setContactId(str(c, "contactId"));
        conversation.setContactNo(str(c, "contactNo"));
        conversation.setChannelId(str(c, "channelId"));
        conversation.setChannelState(str(c, "channelState"));
        conversation.setChartType(str(c, "chartType"));
        conversation.setChatId(str(c, "chatId"));
        conversation.setContactName(str(c, "contactName"));
        conversation.setContactUrl(str(c, "contactUrl"));
        conversation.setContactType(str(c, "contactType"));
        conversation.setCompanyID(str(c, "companyId"));
        conversation.setShopCode(str(c, "shopCode"));
        conversation.setIsTop(integer(c, "isTop"));
        conversation.setShowUp(integer(c, "show_up"));
        conversation.setShowParentId(str(c, "show_parent_id"));
        conversation.setShowDescription(str(c, "show_description"));
        conversation.setLeaf(integer(c, "is_leaf"));
        conversation.setShowNum(integer(c, "show_num"));
        conversation.setShowUnread(integer(c, "show_unread"));
        conversation.setCategoryType(integer(c, "category_type"));
        conversation.setCategoryId(str(c, "category_id"));
        conversation.setIsMute(integer(c, "is_mute"));
        conversation.setShowUnreadCount(integer(c, "show_unread_count"));
        conversation.setChannelType(str(c, "channel_type"));
        conversation.setChannelTitleAnim(str(c, "channel_title_anim"));
        conversation.setChannelChildType(str(c, "channel_child_type"));
        conversation.setIntelligenceAssociate(str(c, "channel_smart_associate"));
        conversation.setBusinessNavSwitch(str(c, "business_nav_switch"));
        return conversation;
    }

    private static ConversationEntity firstConversation(Context context, String where, String... args) {
        Cursor c = db(context).query("t_conversation", null, where, args, null, null, null, "1");
        try {
            return c.moveToFirst() ? readConversation(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 会话不存在时插入; 已存在时只在 isUpdate 为 true 时更新
     */
    public static void addConversation(Context context, ConversationEntity conversation, boolean isUpdate) {
        if (conversation == null || TextUtils.isEmpty(conversation.getChannelId())) {
            return;
        }
        if (queryConversationByChannelId(context, conversation.getChannelId()) == null) {
            db(context).insert("t_conversation", null, conversationValues(context, conversation));
        } else if (isUpdate) {
            updateConversation(context, conversation);
        }
    }

    public static void updateConversation(Context context, ConversationEntity conversation) {
        if (conversation == null) {
            return;
        }
        db(context).update("t_conversation", conversationValues(context, conversation), "loginId = ? AND channelId = ?",
                new String[]{getLoginId(context), conversation.getChannelId()});
    }

    /**
     * 用渠道信息刷新会话的名称、头像和渠道属性
     */
    public static void updateConversationByChannelInfo(Context context, ChannelInfoEntity channelInfo) {
        if (channelInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("contactName", channelInfo.getChannelName());
        values.put("contactUrl", channelInfo.getChannelLogo());
        values.put("companyId", channelInfo.getCompanyId());
        values.put("channel_type", channelInfo.getChannelType());
        values.put("channel_title_anim", channelInfo.getChannelTitleAnim());
        values.put("channel_child_type", channelInfo.getChannelChildType());
        values.put("channel_smart_associate", channelInfo.getIntelligenceAssociate());
        values.put("business_nav_switch", channelInfo.getBusinessNavSwitch());
        db(context).update("t_conversation", values, "loginId = ? AND channelId = ?",
                new String[]{getLoginId(context), channelInfo.getChannelId()});
    }

    public static void deleteConversation(Context context, String channelId) {
        db(context).delete("t_conversation", "loginId = ? AND channelId = ?", new String[]{getLoginId(context), channelId});
    }

    public static ConversationEntity queryConversationByChannelId(Context context, String channelId) {
        return firstConversation(context, "loginId = ? AND channelId = ?", getLoginId(context), channelId);
    }

    /**
     * 当前用户的全部客服会话
     */
    public static List<ConversationEntity> queryConversationList(Context context) {
        List<ConversationEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_conversation", null, "loginId = ?", new String[]{getLoginId(context)}, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(readConversation(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static ConversationEntity queryConversationEntityItem(Context context, String channelId) {
        return queryConversationByChannelId(context, channelId);
    }

    public static ConversationEntity queryParentConversationByChannelId(Context context, String parentChannelId) {
        if (TextUtils.isEmpty(parentChannelId)) {
            return null;
        }
        return queryConversationByChannelId(context, parentChannelId);
    }

    /**
     * 订阅分类会话的未读展示: 显示方式和条数
     */
    public static void updateSubscriptionConversationShowUnreadCount(Context context, int categoryType, int showUnread, int count) {
        db(context).execSQL("UPDATE t_conversation SET show_unread = ?, show_unread_count = show_unread_count + ? WHERE loginId = ? AND category_type = ?",
                new Object[]{showUnread, count, getLoginId(context), categoryType});
    }

    // ---------------------------------------------------------------- t_customer (客服信息)

    private static ContentValues customerValues(CustomerInfoEntity customer) {
        ContentValues values = new ContentValues();
        values.put("userId", customer.getUserId());
        values.put("chatId", customer.getChatId());
        values.put("companyId", customer.getCompanyId());
        values.put("userName", customer.getUserName());
        values.put("realName", customer.getRealName());
        values.put("nickName", customer.getNickName());
        values.put("status", customer.getStatus());
        values.put("departmentId", customer.getDepartmentId());
        values.put("customerCardImg", customer.getCustomerCardImg());
        values.put("canEvaluation", customer.getCanEvaluation());
        return values;
    }

    private static CustomerInfoEntity firstCustomer(Context context, String where, String... args) {
        Cursor c = db(context).query("t_customer", null, where, args, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            CustomerInfoEntity customer = new CustomerInfoEntity();
            customer.setUserId(str(c, "userId"));
            customer.setChatId(str(c, "chatId"));
            customer.setCompanyId(str(c, "companyId"));
            customer.setUserName(str(c, "userName"));
            customer.setRealName(str(c, "realName"));
            customer.setNickName(str(c, "nickName"));
            customer.setStatus(str(c, "status"));
            customer.setDepartmentId(str(c, "departmentId"));
            customer.setCustomerCardImg(str(c, "customerCardImg"));
            customer.setCanEvaluation(str(c, "canEvaluation"));
            return customer;
        } finally {
            c.close();
        }
    }

    public static void insertCustomerInfo(Context context, CustomerInfoEntity customer) {
        if (customer != null) {
            db(context).insert("t_customer", null, customerValues(customer));
        }
    }

    public static void updateCustomerInfo(Context context, CustomerInfoEntity customer) {
        if (customer != null) {
            db(context).update("t_customer", customerValues(customer), "chatId = ?", new String[]{customer.getChatId()});
        }
    }

    public static CustomerInfoEntity queryCustomerInfoByChatId(Context context, String chatId) {
        return firstCustomer(context, "chatId = ?", chatId);
    }

    /**
     * 渠道(companyId 列存渠道所属)下该客服的信息
     */
    public static CustomerInfoEntity queryCustomerByUserId(Context context, String channelId, String userId) {
        CustomerInfoEntity customer = firstCustomer(context, "userId = ? AND companyId = ?", userId, channelId);
        return customer != null ? customer : firstCustomer(context, "userId = ?", userId);
    }

    // ---------------------------------------------------------------- 评价(t_customer 中该渠道客服的行)

    private static void upsertCustomerEvaluation(Context context, String channelId, String contactId, ContentValues values) {
        String[] args = {contactId, channelId};
        if (exists(context, "t_customer", "userId = ? AND companyId = ?", args)) {
            db(context).update("t_customer", values, "userId = ? AND companyId = ?", args);
        } else {
            values.put("userId", contactId);
            values.put("companyId", channelId);
            db(context).insert("t_customer", null, values);
        }
    }

    private static void putEvaluation(ContentValues values, EvaluationEntity evaluation) {
        if (evaluation != null) {
            values.put("evaluationStar", evaluation.getOpinion());
            values.put("evaluationSign", evaluation.getUnsatisfy());
            values.put("evaluationContent", evaluation.getDesp());
        }
    }

    /**
     * 是否可评价("1"/"0"), 有评价内容时一并存下
     */
    public static void updateEvaluation(Context context, String channelId, String contactId, String canEvaluation, EvaluationEntity evaluation) {
        ContentValues values = new ContentValues();
        values.put("canEvaluation", canEvaluation);
        putEvaluation(values, evaluation);
        upsertCustomerEvaluation(context, channelId, contactId, values);
    }

    /**
     * 已评价状态(1 已评价, 0 未评价)和评价内容
     */
    public static void updateHasEvaluationState(Context context, String channelId, String contactId, EvaluationEntity evaluation, int hasEvaluation) {
        ContentValues values = new ContentValues();
        values.put("hasEvaluation", hasEvaluation);
        putEvaluation(values, evaluation);
        upsertCustomerEvaluation(context, channelId, contactId, values);
    }

    public static boolean queryCanEvaluation(Context context, String channelId, String contactId) {
        Cursor c = db(context).query("t_customer", new String[]{"canEvaluation"}, "userId = ? AND companyId = ?",
                new String[]{contactId, channelId}, null, null, null, "1");
        try {
            return c.moveToFirst() && "1".equals(c.getString(0));
        } finally {
            c.close();
        }
    }

    /**
     * 存下的评价内容; 没有时为 null
     */
    public static EvaluationEntity queryEvaluation(Context context, String channelId, String contactId) {
        Cursor c = db(context).query("t_customer", null, "userId = ? AND companyId = ?",
                new String[]{contactId, channelId}, null, null, null, "1");
        try {
            if (!c.moveToFirst() || TextUtils.isEmpty(str(c, "evaluationStar"))) {
                return null;
            }
            EvaluationEntity evaluation = new EvaluationEntity();
            evaluation.setOpinion(str(c, "evaluationStar"));
            evaluation.setUnsatisfy(str(c, "evaluationSign"));
            evaluation.setDesp(str(c, "evaluationContent"));
            return evaluation;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- t_chatLabel (快捷标签)

    public static void insertChatLabel(Context context, String custNo, ChatLabelEntity label) {
        if (label == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("userId", custNo);
        values.put("channelId", label.getChannelId());
        values.put("labels", label.getLabels());
        values.put("actionType", label.getActionType());
        values.put("actionCode", label.getActionCode());
        values.put("actionParams", label.getActionParams());
        values.put("robotEvent", label.getRobotEvent());
        values.put("labelAttr", label.getLabelAttr());
        values.put("buryPointValue", label.getBuryPointValue());
        db(context).insert("t_chatLabel", null, values);
    }

    /**
     * 用户在该渠道的快捷标签
     */
    public static List<ChatLabelEntity> queryChatLabel(Context context, String custNo, String channelId) {
        List<ChatLabelEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_chatLabel", null, "userId = ? AND channelId = ?", new String[]{custNo, channelId}, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                ChatLabelEntity label = new ChatLabelEntity();
                label.setUserId(str(c, "userId"));
                label.setChannelId(str(c, "channelId"));
                label.setLabels(str(c, "labels"));
                label.setActionType(str(c, "actionType"));
                label.setActionCode(str(c, "actionCode"));
                label.setActionParams(str(c, "actionParams"));
                label.setRobotEvent(str(c, "robotEvent"));
                label.setLabelAttr(integer(c, "labelAttr"));
                label.setBuryPointValue(str(c, "buryPointValue"));
                list.add(label);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void deleteChatLabel(Context context, String channelId) {
        db(context).delete("t_chatLabel", "channelId = ?", new String[]{channelId});
    }

    // ---------------------------------------------------------------- t_pushmsg (推送/订阅消息)

    public static void insertPushMsg(Context context, PushMsgEntity msg, boolean isUpdate) {
        if (msg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("loginId", getLoginId(context));
        values.put("msgId", msg.getMsgId());
        values.put("channelId", msg.getChannelId());
        values.put("msgType", msg.getMsgType());
        values.put("msgTitle", msg.getMsgTitle());
        values.put("msgContent", msg.getMsgContent());
        values.put("msgContent1", msg.getMsgContent1());
        values.put("msgImgs", msg.getMsgImgs());
        values.put("msgAction", msg.getMsgAction());
        values.put("msgPath", msg.getMsgPath());
        values.put("msgParams", msg.getMsgParams());
        values.put("msgDetailLabel", msg.getMsgDetailLabel());
        values.put("msgExpiredLabel", msg.getMsgExpiredLabel());
        values.put("msgDetailFlag", msg.getMsgExpiredDetailFlag());
        values.put("timeToLive", msg.getMsgTimeToLive());
        values.put("expiredMark", msg.getMsgExpiredMark());
        values.put("msgTemplet", msg.getMsgTemplet());
        values.put("expireTime", msg.getExpireTime());
        values.put("isExpired", msg.getIsExpired());
        values.put("readState", String.valueOf(msg.getReadState()));
        values.put("create_time", msg.getMsgTime());
        values.put("msgExpand", msg.getMsgExpand());
        values.put("remark", msg.getMsgRemark());
        values.put("items", msg.getMsgItems());
        values.put("subscription_type", msg.getSubscriptionType());
        values.put("category_type", msg.getCategoryType());
        String[] whereArgs = {getLoginId(context), msg.getMsgId()};
        if (exists(context, "t_pushmsg", "loginId = ? AND msgId = ?", whereArgs)) {
            if (isUpdate) {
                db(context).update("t_pushmsg", values, "loginId = ? AND msgId = ?", whereArgs);
            }
        } else {
            db(context).insert("t_pushmsg", null, values);
        }
    }

    /**
     * 推送消息已读: 只改已读状态
     */
    public static void updatePushMessageWhenPushReaded(Context context, PushMsgEntity msg, boolean isUpdateTime) {
        if (msg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("readState", String.valueOf(msg.getReadState()));
        if (isUpdateTime) {
            values.put("create_time", msg.getMsgTime());
        }
        db(context).update("t_pushmsg", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msg.getMsgId()});
    }

    public static PushMsgEntity queryPushMessageJustMsgTitleByMsgId(Context context, String msgId) {
        Cursor c = db(context).query("t_pushmsg", new String[]{"msgId", "msgTitle"}, "loginId = ? AND msgId = ?",
                new String[]{getLoginId(context), msgId}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PushMsgEntity msg = new PushMsgEntity();
            msg.setMsgId(str(c, "msgId"));
            msg.setMsgTitle(str(c, "msgTitle"));
            return msg;
        } finally {
            c.close();
        }
    }

    private static PushMsgEntity readPushMsg(Cursor c) {
        PushMsgEntity msg = new PushMsgEntity();
        msg.setMsgId(str(c, "msgId"));
        msg.setChannelId(str(c, "channelId"));
        msg.setMsgType(str(c, "msgType"));
        msg.setMsgTitle(str(c, "msgTitle"));
        msg.setMsgContent(str(c, "msgContent"));
        msg.setMsgContent1(str(c, "msgContent1"));
        msg.setMsgImgs(str(c, "msgImgs"));
        msg.setMsgAction(str(c, "msgAction"));
        msg.setMsgPath(str(c, "msgPath"));
        msg.setMsgParams(str(c, "msgParams"));
        msg.setMsgDetailLabel(str(c, "msgDetailLabel"));
        msg.setMsgExpiredLabel(str(c, "msgExpiredLabel"));
        msg.setMsgExpiredDetailFlag(str(c, "msgDetailFlag"));
        msg.setMsgTimeToLive(str(c, "timeToLive"));
        msg.setMsgExpiredMark(str(c, "expiredMark"));
        msg.setMsgTemplet(str(c, "msgTemplet"));
        msg.setExpireTime(str(c, "expireTime"));
        msg.setIsExpired(str(c, "isExpired"));
        msg.setReadState(toInt(str(c, "readState")));
        msg.setMsgTime(lng(c, "create_time"));
        msg.setMsgExpand(str(c, "msgExpand"));
        msg.setMsgRemark(str(c, "remark"));
        msg.setMsgItems(str(c, "items"));
        msg.setSubscriptionType(integer(c, "subscription_type"));
        msg.setCategoryType(integer(c, "category_type"));
        return msg;
    }

    public static PushMsgEntity queryPushMessageByMsgId(Context context, String msgId) {
        Cursor c = db(context).query("t_pushmsg", null, "loginId = ? AND msgId = ?",
                new String[]{getLoginId(context), msgId}, null, null, null, "1");
        try {
            return c.moveToFirst() ? readPushMsg(c) : null;
        } finally {
            c.close();
        }
    }

    public static void updatePushMessageReadStateByMsgId(Context context, String msgId, int readState) {
        ContentValues values = new ContentValues();
        values.put("readState", String.valueOf(readState));
        db(context).update("t_pushmsg", values, "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    /**
     * 不分登录用户, 按消息 id 改已读状态(外部推送点开时)
     */
    public static void updatePushMessageReadStateByMsgIdUnloginId(Context context, String msgId, int readState) {
        ContentValues values = new ContentValues();
        values.put("readState", String.valueOf(readState));
        db(context).update("t_pushmsg", values, "msgId = ?", new String[]{msgId});
    }

    /**
     * 推送还没到本地时先记下已点开的消息 id(已读), 消息到时不再算未读
     */
    public static void insertPushMsgOnlyMsgId(Context context, String msgId) {
        ContentValues values = new ContentValues();
        values.put("loginId", getLoginId(context));
        values.put("msgId", msgId);
        values.put("readState", "1");
        db(context).insert("t_pushmsg", null, values);
    }

    /**
     * 订阅号(推送频道)的消息, 最新的在前: 从第 start 条起最多 count 条
     */
    public static List<PushMsgEntity> queryPushMsgsByChannelId(Context context, String channelId, int start, int count) {
        return queryPushMsgs(context, "loginId = ? AND channelId = ?", new ArrayList<>(Arrays.asList(getLoginId(context), channelId)),
                start, count);
    }

    private static String inList(String column, List<String> values, List<String> args) {
        StringBuilder where = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < values.size(); i++) {
            where.append(i == 0 ? "?" : ",?");
            args.add(values.get(i));
        }
        return where.append(")").toString();
    }

    private static List<PushMsgEntity> queryPushMsgs(Context context, String where, List<String> args, int start, int count) {
        List<PushMsgEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_pushmsg", null, where, args.toArray(new String[0]), null, null, "create_time DESC", start + "," + count);
        try {
            while (c.moveToNext()) {
                list.add(readPushMsg(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 这些推送频道的消息, 最新的在前: 从第 start 条起最多 count 条
     */
    public static List<PushMsgEntity> queryPushMsgsByChannelIdArray(Context context, List<String> channelIds, int start, int count) {
        List<String> args = new ArrayList<>();
        args.add(getLoginId(context));
        String where = "loginId = ? AND " + inList("channelId", channelIds, args);
        return queryPushMsgs(context, where, args, start, count);
    }

    /**
     * 这些订阅号(category_type 大于 0)的消息, 最新的在前
     */
    public static List<PushMsgEntity> querySubscribePushMsg(Context context, List<String> channelIds, int start, int count) {
        List<String> args = new ArrayList<>();
        args.add(getLoginId(context));
        String where = "loginId = ? AND category_type > 0 AND " + inList("channelId", channelIds, args);
        return queryPushMsgs(context, where, args, start, count);
    }

    public static PushMsgEntity querySubscriptionMessageByMsgId(Context context, String msgId) {
        List<String> args = new ArrayList<>();
        args.add(getLoginId(context));
        args.add(msgId);
        List<PushMsgEntity> list = queryPushMsgs(context, "loginId = ? AND msgId = ? AND category_type > 0", args, 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void updatePushMessageReadStateByChannelArray(Context context, List<String> channelIds, int readState) {
        List<String> args = new ArrayList<>();
        args.add(getLoginId(context));
        String where = "loginId = ? AND " + inList("channelId", channelIds, args);
        ContentValues values = new ContentValues();
        values.put("readState", String.valueOf(readState));
        db(context).update("t_pushmsg", values, where, args.toArray(new String[0]));
    }

    public static int querySubscriptionMessageUnReadNum(Context context, String channelId, int categoryType) {
        return count(context, "t_pushmsg", "loginId = ? AND channelId = ? AND category_type = ? AND readState = '0'",
                getLoginId(context), channelId, String.valueOf(categoryType));
    }

    public static void updateSubscriptionMessageReadState(Context context, String channelId, int categoryType, int readState) {
        ContentValues values = new ContentValues();
        values.put("readState", String.valueOf(readState));
        db(context).update("t_pushmsg", values, "loginId = ? AND channelId = ? AND category_type = ?",
                new String[]{getLoginId(context), channelId, String.valueOf(categoryType)});
    }

    public static void deletePushMsgByMsgId(Context context, String msgId) {
        db(context).delete("t_pushmsg", "loginId = ? AND msgId = ?", new String[]{getLoginId(context), msgId});
    }

    public static void deletePushMessage(Context context, String channelId, int categoryType) {
        db(context).delete("t_pushmsg", "loginId = ? AND channelId = ? AND category_type = ?",
                new String[]{getLoginId(context), channelId, String.valueOf(categoryType)});
    }

    /**
     * 删掉超过存活期(timeToLive, 天)的推送消息
     */
    public static void deletePushMessageWhenTimeToLive(Context context) {
        db(context).execSQL("DELETE FROM t_pushmsg WHERE loginId = ? AND timeToLive <> '' AND CAST(timeToLive AS INTEGER) > 0 "
                        + "AND create_time + CAST(timeToLive AS INTEGER) * 86400000 < ?",
                new Object[]{getLoginId(context), System.currentTimeMillis()});
    }

    /**
     * 该订阅号未读推送的汇总(条数和最新一条), 供通知栏
     */
    public static List<NoticeMsgEntity> queryPushSubNoticeUnReadMsg(Context context, String channelId, int categoryType) {
        List<NoticeMsgEntity> list = new ArrayList<>();
        String where = "loginId = ? AND channelId = ? AND category_type = ? AND readState = '0'";
        String[] args = {getLoginId(context), channelId, String.valueOf(categoryType)};
        int unread = count(context, "t_pushmsg", where, args);
        if (unread == 0) {
            return list;
        }
        Cursor c = db(context).query("t_pushmsg", new String[]{"msgId", "msgTitle", "msgContent"}, where, args,
                null, null, "create_time DESC", "1");
        try {
            if (c.moveToFirst()) {
                NoticeMsgEntity notice = new NoticeMsgEntity();
                notice.setChannelId(channelId);
                notice.setChannelName(str(c, "msgTitle"));
                notice.setTitle(str(c, "msgTitle"));
                notice.setLastMsgId(str(c, "msgId"));
                notice.setLastMsgContent(str(c, "msgContent"));
                notice.setMsgCount(String.valueOf(unread));
                list.add(notice);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 该会话未读消息的汇总(条数和最新一条), 供通知栏; point 为点对点会话(channelId 为对方 id)
     */
    public static List<NoticeMsgEntity> queryNoticeUnReadMsg(Context context, String channelId, boolean point) {
        List<NoticeMsgEntity> list = new ArrayList<>();
        String table = point ? "t_friendMessage" : "t_message";
        String where = point ? "current_user_id = ? AND friend_id = ? AND fd_msg_read_state = 0"
                : "loginId = ? AND channelId = ? AND readType = '0'";
        String[] args = {getLoginId(context), channelId};
        int unread = count(context, table, where, args);
        if (unread == 0) {
            return list;
        }
        String idColumn = point ? "fd_msg_id" : "msgId";
        String contentColumn = point ? "fd_msg_content" : "content";
        Cursor c = db(context).query(table, new String[]{idColumn, contentColumn}, where, args,
                null, null, point ? "fd_msg_time DESC" : "create_time DESC", "1");
        try {
            if (c.moveToFirst()) {
                ConversationEntity conversation = point ? queryPointConversationByContactId(context, channelId)
                        : queryConversationByChannelId(context, channelId);
                String name = conversation == null ? "" : conversation.getContactName();
                NoticeMsgEntity notice = new NoticeMsgEntity();
                notice.setChannelId(channelId);
                notice.setChannelName(name);
                notice.setTitle(name);
                notice.setLastMsgId(str(c, idColumn));
                notice.setLastMsgContent(str(c, contentColumn));
                notice.setMsgCount(String.valueOf(unread));
                list.add(notice);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- t_subscription (订阅号)

    public static void insertSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        if (subscription == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_user_id", getLoginId(context));
        values.put("subscription_code", subscription.getSubscriptionCode());
        values.put("subscription_type", subscription.getSubscriptionType());
        values.put("subscription_type_name", subscription.getSubscriptionTypeName());
        values.put("subscription_nickname", subscription.getSubscriptionName());
        values.put("subscription_des", subscription.getSubscriptionDesc());
        values.put("subscription_portrait_url", subscription.getSubscriptionLogo());
        values.put("subscription_lastupdate_time", subscription.getLastUpdateTime());
        values.put("unread_show_type", subscription.getUnReadShowType());
        values.put("subscription_state", subscription.getSubscriptionState());
        values.put("category_id", subscription.getCategoryId());
        values.put("category_type", subscription.getCategoryType());
        values.put("delete_state", subscription.getDeleteState());
        values.put("shop_code", subscription.getShopCode());
        values.put("subscription_tag", subscription.getSubscriptionTag());
        String[] args = {getLoginId(context), subscription.getSubscriptionCode(), String.valueOf(subscription.getCategoryType())};
        String where = "current_user_id = ? AND subscription_code = ? AND category_type = ?";
        if (exists(context, "t_subscription", where, args)) {
            db(context).update("t_subscription", values, where, args);
        } else {
            db(context).insert("t_subscription", null, values);
        }
    }

    public static void updateSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        insertSubscriptionInfo(context, subscription);
    }

    public static void deleteSubscriptionInfo(Context context, SubscriptionEntity subscription) {
        if (subscription == null) {
            return;
        }
        db(context).delete("t_subscription", "current_user_id = ? AND subscription_code = ? AND category_type = ?",
                new String[]{getLoginId(context), subscription.getSubscriptionCode(), String.valueOf(subscription.getCategoryType())});
    }

    public static SubscriptionEntity querySubscriptionItem(Context context, String subscriptionCode, int categoryType) {
        Cursor c = db(context).query("t_subscription", null, "current_user_id = ? AND subscription_code = ? AND category_type = ?",
                new String[]{getLoginId(context), subscriptionCode, String.valueOf(categoryType)}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            SubscriptionEntity subscription = new SubscriptionEntity();
            subscription.setCurrentUserId(str(c, "current_user_id"));
            subscription.setSubscriptionCode(str(c, "subscription_code"));
            subscription.setSubscriptionType(integer(c, "subscription_type"));
            subscription.setSubscriptionTypeName(str(c, "subscription_type_name"));
            subscription.setSubscriptionName(str(c, "subscription_nickname"));
            subscription.setSubscriptionDesc(str(c, "subscription_des"));
            subscription.setSubscriptionLogo(str(c, "subscription_portrait_url"));
            subscription.setLastUpdateTime(lng(c, "subscription_lastupdate_time"));
            subscription.setUnReadShowType(integer(c, "unread_show_type"));
            subscription.setSubscriptionState(integer(c, "subscription_state"));
            subscription.setCategoryId(str(c, "category_id"));
            subscription.setCategoryType(integer(c, "category_type"));
            subscription.setDeleteState(integer(c, "delete_state"));
            subscription.setShopCode(str(c, "shop_code"));
            subscription.setSubscriptionTag(str(c, "subscription_tag"));
            return subscription;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- 订阅分类的栏目块

    public static void deleteBlocksInfo(Context context) {
        db(context).delete("t_blockInfo", null, null);
        db(context).delete("t_categoryWithBlock", null, null);
    }

    public static void insertBlocks(Context context, List<MsgBlockEntity> blocks) {
        if (blocks == null) {
            return;
        }
        for (MsgBlockEntity block : blocks) {
            ContentValues values = new ContentValues();
            values.put("blockId", block.getBlockId());
            values.put("blockName", block.getBlockName());
            values.put("blockImage", block.getBlockImage());
            values.put("blockType", block.getBlockType());
            values.put("blockAttr", block.getBlockAttr());
            values.put("blockSort", block.getBlockSort());
            values.put("blockFlag", block.getBlockFlag());
            values.put("isSub", block.getIsSub());
            db(context).insert("t_blockInfo", null, values);
        }
    }

    public static ArrayList<MsgBlockEntity> queryBlocksInfo(Context context) {
        ArrayList<MsgBlockEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_blockInfo", null, null, null, null, null, "id ASC");
        try {
            while (c.moveToNext()) {
                MsgBlockEntity block = new MsgBlockEntity();
                block.setBlockId(str(c, "blockId"));
                block.setBlockName(str(c, "blockName"));
                block.setBlockImage(str(c, "blockImage"));
                block.setBlockType(str(c, "blockType"));
                block.setBlockAttr(str(c, "blockAttr"));
                block.setBlockSort(str(c, "blockSort"));
                block.setBlockFlag(str(c, "blockFlag"));
                block.setIsSub(str(c, "isSub"));
                list.add(block);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 分类 id -> 栏目块 id
     */
    public static void insertCategoryWithBlocks(Context context, Map<String, String> categoryWithBlock) {
        if (categoryWithBlock == null) {
            return;
        }
        for (Map.Entry<String, String> entry : categoryWithBlock.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("categoryId", entry.getKey());
            values.put("blockId", entry.getValue());
            db(context).insert("t_categoryWithBlock", null, values);
        }
    }

    public static HashMap<String, String> queryCategoryWithBlock(Context context) {
        HashMap<String, String> map = new HashMap<>();
        Cursor c = db(context).query("t_categoryWithBlock", null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                map.put(str(c, "categoryId"), str(c, "blockId"));
            }
        } finally {
            c.close();
        }
        return map;
    }

    public static void insertBlockReadState(Context context, String blockId, int state) {
        ContentValues values = new ContentValues();
        values.put("userId", getLoginId(context));
        values.put("blockId", blockId);
        values.put("blockReadState", state);
        db(context).insert("t_unreadWithBlock", null, values);
    }

    /**
     * 栏目块 id -> 已读状态(当前用户)
     */
    public static Map<String, Integer> queryBlockReadState(Context context) {
        Map<String, Integer> map = new HashMap<>();
        Cursor c = db(context).query("t_unreadWithBlock", null, "userId = ?", new String[]{getLoginId(context)}, null, null, null);
        try {
            while (c.moveToNext()) {
                map.put(str(c, "blockId"), integer(c, "blockReadState"));
            }
        } finally {
            c.close();
        }
        return map;
    }

    // ---------------------------------------------------------------- t_userInfo (当前用户)

    private static void ensureUserInfoRow(Context context) {
        if (!exists(context, "t_userInfo", "user_id = ?", getLoginId(context))) {
            ContentValues values = new ContentValues();
            values.put("user_id", getLoginId(context));
            db(context).insert("t_userInfo", null, values);
        }
    }

    /**
     * 保存当前用户的资料(昵称、头像、签名), 行按 user_id = custNum
     */
    public static void addUserInfo(Context context, YXUserInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.custNum)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.custNum);
        values.put("nickname", TextUtils.isEmpty(userInfo.yxNickName) ? userInfo.nickName : userInfo.yxNickName);
        values.put("portrait_url", userInfo.headImageUrl);
        values.put("signature", userInfo.getSignature());
        String[] args = {userInfo.custNum};
        if (exists(context, "t_userInfo", "user_id = ?", args)) {
            db(context).update("t_userInfo", values, "user_id = ?", args);
        } else {
            db(context).insert("t_userInfo", null, values);
        }
    }

    public static YXUserInfo queryUserInfoByCustNum(Context context, String custNum) {
        Cursor c = db(context).query("t_userInfo", null, "user_id = ?", new String[]{custNum}, null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            YXUserInfo userInfo = new YXUserInfo();
            userInfo.custNum = str(c, "user_id");
            userInfo.yxNickName = str(c, "nickname");
            userInfo.nickName = str(c, "nickname");
            userInfo.headImageUrl = str(c, "portrait_url");
            userInfo.setSignature(str(c, "signature"));
            userInfo.isLocal = true;
            return userInfo;
        } finally {
            c.close();
        }
    }

    public static void updateUserInfoNickName(Context context, String nickName) {
        ensureUserInfoRow(context);
        ContentValues values = new ContentValues();
        values.put("nickname", nickName);
        db(context).update("t_userInfo", values, "user_id = ?", new String[]{getLoginId(context)});
    }

    public static void updateUserInfoMsgVersion(Context context, String msgVersion) {
        ensureUserInfoRow(context);
        ContentValues values = new ContentValues();
        values.put("msg_version", msgVersion);
        db(context).update("t_userInfo", values, "user_id = ?", new String[]{getLoginId(context)});
    }

    public static String queryUserMsgVersion(Context context) {
        Cursor c = db(context).query("t_userInfo", new String[]{"msg_version"}, "user_id = ?",
                new String[]{getLoginId(context)}, null, null, null, "1");
        try {
            return c.moveToFirst() ? str(c, "msg_version") : "";
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- t_friendInfo (联系人)

    public static void deleteContact(Context context, String contactId) {
        db(context).delete("t_friendInfo", "current_user_id = ? AND friend_id = ?", new String[]{getLoginId(context), contactId});
    }

    public static void insertContact(Context context, ContactEntity contact) {
        if (contact == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_user_id", getLoginId(context));
        values.put("friend_id", contact.getContactId());
        values.put("friend_encode_id", contact.getEnContactId());
        values.put("friend_nickname", contact.getNickName());
        values.put("friend_remarks_name", contact.getRemarksName());
        values.put("friend_pinyin_name", contact.getPinyinName());
        values.put("friend_portrait_url", contact.getPortraitUrl());
        values.put("friend_appcode", contact.getAppCode());
        values.put("friend_phone_number", contact.getPhoneNumber());
        values.put("friend_auto_nick", contact.getIsAutoNick());
        values.put("friend_contactName", contact.getContactName());
        values.put("friend_contactFrom", contact.getContactFrom());
        values.put("create_time", contact.getCreateTime());
        String[] args = {getLoginId(context), contact.getContactId()};
        if (exists(context, "t_friendInfo", "current_user_id = ? AND friend_id = ?", args)) {
            db(context).update("t_friendInfo", values, "current_user_id = ? AND friend_id = ?", args);
        } else {
            db(context).insert("t_friendInfo", null, values);
        }
    }

    /**
     * 按联系人 id 或加密 id 查找
     */
    public static ContactEntity queryContactById(Context context, String contactId, String enContactId) {
        Cursor c = db(context).query("t_friendInfo", null, "current_user_id = ? AND (friend_id = ? OR friend_encode_id = ?)",
                new String[]{getLoginId(context), contactId == null ? "" : contactId, enContactId == null ? "" : enContactId},
                null, null, null, "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContactEntity contact = new ContactEntity();
            contact.setUserId(str(c, "current_user_id"));
            contact.setContactId(str(c, "friend_id"));
            contact.setEnContactId(str(c, "friend_encode_id"));
            contact.setNickName(str(c, "friend_nickname"));
            contact.setRemarksName(str(c, "friend_remarks_name"));
            contact.setPinyinName(str(c, "friend_pinyin_name"));
            contact.setPortraitUrl(str(c, "friend_portrait_url"));
            contact.setAppCode(str(c, "friend_appcode"));
            contact.setPhoneNumber(str(c, "friend_phone_number"));
            contact.setIsAutoNick(str(c, "friend_auto_nick"));
            contact.setContactName(str(c, "friend_contactName"));
            contact.setContactFrom(str(c, "friend_contactFrom"));
            contact.setCreateTime(lng(c, "create_time"));
            return contact;
        } finally {
            c.close();
        }
    }

    /**
     * 按联系人 id 查找
     */
    public static ContactEntity queryContactById(Context context, String contactId) {
        return queryContactById(context, contactId, contactId);
    }

    public static void updateContact(Context context, ContactEntity contact) {
        insertContact(context, contact);
    }

    // ---------------------------------------------------------------- t_pointConversation (点对点会话)

    public static void insertPointConversation(Context context, ConversationEntity conversation) {
        addPointConversation(context, conversation);
    }

    public static void updatePointConversationDraftMsg(Context context, String contactId, String appCode, String draft) {
        ContentValues values = new ContentValues();
        values.put("draft_content", draft);
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?",
                new String[]{getLoginId(context), contactId});
    }

    public static void addPointConversation(Context context, ConversationEntity conversation) {
        if (conversation == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("current_user_id", getLoginId(context));
        values.put("contact_id", conversation.getContactId());
        values.put("contact_type", conversation.getContactType());
        values.put("contact_nickname", conversation.getContactNikeName());
        values.put("contact_portrait_url", conversation.getContactUrl());
        values.put("contact_appcode", conversation.getAppcode());
        values.put("draft_content", conversation.getDraftContent());
        values.put("unread_msg_count", conversation.getUnreadMsgCount());
        values.put("chat_state", conversation.getChatState());
        values.put("chat_type", conversation.getChartType());
        values.put("contact_lastupdate_time", conversation.getLastUpdateTime());
        values.put("is_disable", conversation.getIsDisable());
        values.put("os_shop_id", conversation.getShopCode());
        values.put("queue_num", conversation.getQueueNum());
        values.put("is_top", conversation.getIsTop());
        values.put("is_mute", conversation.getIsMute());
        MsgEntity last = conversation.getLastMsgEntity();
        if (last != null) {
            putLastMsg(values, last);
        }
        db(context).insert("t_pointConversation", null, values);
    }

    private static void putLastMsg(ContentValues values, MsgEntity last) {
        values.put("last_msg_id", last.getMsgId());
        values.put("last_msg_content", last.getMsgContent());
        values.put("last_msg_time", last.getMsgTime());
        values.put("last_msg_state", last.getMsgStatus());
        values.put("last_msg_type", toInt(last.getMsgType()));
        values.put("last_msg_direct", last.getMsgDirect());
        values.put("last_msg_nickname", last.getNickName());
    }

    private static ConversationEntity readPointConversation(Cursor c) {
        ConversationEntity conversation = new ConversationEntity();
        conversation.setContactId(str(c, "contact_id"));
        conversation.setContactNo(str(c, "contact_id"));
        conversation.setContactType(str(c, "contact_type"));
        conversation.setContactNikeName(str(c, "contact_nickname"));
        conversation.setContactUrl(str(c, "contact_portrait_url"));
        conversation.setAppcode(str(c, "contact_appcode"));
        conversation.setDraftContent(str(c, "draft_content"));
        conversation.setUnreadMsgCount(integer(c, "unread_msg_count"));
        conversation.setChatState(integer(c, "chat_state"));
        conversation.setChartType(str(c, "chat_type"));
        conversation.setLastUpdateTime(lng(c, "contact_lastupdate_time"));
        conversation.setIsDisable(integer(c, "is_disable"));
        conversation.setShopCode(str(c, "os_shop_id"));
        conversation.setQueueNum(integer(c, "queue_num"));
        conversation.setIsTop(integer(c, "is_top"));
        conversation.setIsMute(integer(c, "is_mute"));
        MsgEntity last = new MsgEntity();
        last.setMsgId(str(c, "last_msg_id"));
        last.setMsgContent(str(c, "last_msg_content"));
        last.setMsgTime(lng(c, "last_msg_time"));
        last.setMsgStatus(integer(c, "last_msg_state"));
        last.setMsgType(String.valueOf(integer(c, "last_msg_type")));
        last.setMsgDirect(integer(c, "last_msg_direct"));
        last.setNickName(str(c, "last_msg_nickname"));
        conversation.setLastMsgEntity(last);
        conversation.setLastMsgTime(last.getMsgTime());
        return conversation;
    }

    public static ConversationEntity queryPointConversationByContactId(Context context, String contactId) {
        Cursor c = db(context).query("t_pointConversation", null, "current_user_id = ? AND contact_id = ?",
                new String[]{getLoginId(context), contactId}, null, null, null, "1");
        try {
            return c.moveToFirst() ? readPointConversation(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * 当前用户的点聊会话(chat_type 为 "3"), 最新的在前
     */
    public static List<ConversationEntity> queryPointConversationList(Context context) {
        List<ConversationEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_pointConversation", null, "current_user_id = ? AND chat_type = ?",
                new String[]{getLoginId(context), "3"}, null, null, "last_msg_time DESC");
        try {
            while (c.moveToNext()) {
                list.add(readPointConversation(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static List<ConversationEntity> queryPointConversationListWhenHasUnreadMsg(Context context) {
        List<ConversationEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_pointConversation", null, "current_user_id = ? AND unread_msg_count > 0",
                new String[]{getLoginId(context)}, null, null, "last_msg_time DESC");
        try {
            while (c.moveToNext()) {
                list.add(readPointConversation(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void updatePointConversationContactInfo(Context context, ContactEntity contact) {
        if (contact == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("contact_nickname", contact.getNickName());
        values.put("contact_remarks_name", contact.getRemarksName());
        values.put("contact_portrait_url", contact.getPortraitUrl());
        values.put("contact_appcode", contact.getAppCode());
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?",
                new String[]{getLoginId(context), contact.getContactId()});
    }

    public static void updatePointConversationLastMsg(Context context, MsgEntity msg) {
        updatePointConversationLastMsgAndAddMsgCount(context, msg, 0);
    }

    /**
     * 会话的最新消息换成 msg, 未读数加 addCount
     */
    /**
     * 会话里已没有消息: 清空最后一条消息
     */
    public static void updatePointConversationLastMsg(Context context, String contactId) {
        ContentValues values = new ContentValues();
        values.put("last_msg_id", "");
        values.put("last_msg_content", "");
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?", new String[]{getLoginId(context), contactId});
    }

    public static void updatePointConversationLastMsgAndAddMsgCount(Context context, MsgEntity msg, int addCount) {
        if (msg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        putLastMsg(values, msg);
        String[] args = {getLoginId(context), msg.getContactNo()};
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?", args);
        if (addCount != 0) {
            db(context).execSQL("UPDATE t_pointConversation SET unread_msg_count = IFNULL(unread_msg_count, 0) + ? "
                    + "WHERE current_user_id = ? AND contact_id = ?", new Object[]{addCount, args[0], args[1]});
        }
    }

    public static void updatePointConversationLastMsgStatusAndTime(Context context, String contactId, int status, long msgTime, String msgId) {
        ContentValues values = new ContentValues();
        values.put("last_msg_state", status);
        values.put("last_msg_time", msgTime);
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ? AND last_msg_id = ?",
                new String[]{getLoginId(context), contactId, msgId});
    }

    /**
     * 群消息发送结果: tips(敏感词提示)只存在消息上, 会话只更新状态和时间
     */
    public static void updatePointConversationLastMsgStatusAndTime(Context context, String contactId, int status, long msgTime, String msgId, String tips) {
        updatePointConversationLastMsgStatusAndTime(context, contactId, status, msgTime, msgId);
    }

    public static void deletePointConversation(Context context, String contactId) {
        db(context).delete("t_pointConversation", "current_user_id = ? AND contact_id = ?", new String[]{getLoginId(context), contactId});
    }

    public static void updatePointConversationLastMsgStatusByMsgId(Context context, int status, String msgId) {
        ContentValues values = new ContentValues();
        values.put("last_msg_state", status);
        db(context).update("t_pointConversation", values, "current_user_id = ? AND last_msg_id = ?",
                new String[]{getLoginId(context), msgId});
    }

    /**
     * 会话的最后一条消息是这条时, 改它的内容
     */
    public static void updatePointConversationLastMsgContentByMsgId(Context context, String content, String msgId) {
        ContentValues values = new ContentValues();
        values.put("last_msg_content", content);
        db(context).update("t_pointConversation", values, "current_user_id = ? AND last_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updatePointConversationUnreadMsgCount(Context context, String contactId, int count) {
        ContentValues values = new ContentValues();
        values.put("unread_msg_count", count);
        db(context).update("t_pointConversation", values, "current_user_id = ? AND contact_id = ?",
                new String[]{getLoginId(context), contactId});
    }

    // ---------------------------------------------------------------- t_friendMessage (点对点消息)

    private static ContentValues pointMessageValues(Context context, MsgEntity msg) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_id", msg.getMsgId());
        values.put("friend_id", msg.getContactNo());
        values.put("current_user_id", getLoginId(context));
        values.put("fd_msg_direction", String.valueOf(msg.getMsgDirect()));
        values.put("fd_msg_content", msg.getMsgContent());
        values.put("fd_msg_type", msg.getMsgType());
        values.put("fd_msg_send_state", msg.getMsgStatus());
        values.put("fd_msg_time", msg.getMsgTime());
        values.put("fd_msg_read_state", msg.getReadState());
        values.put("fd_msg_url", msg.getMsgContent1());
        values.put("fd_msg_version", msg.getMsgVersion());
        return values;
    }

    /**
     * 联系人的点对点消息, 新的在前, 从 index 起 count 条
     */
    public static List<MsgEntity> queryPointMessage(Context context, String contactId, int index, int count) {
        return queryPointMessages(context, "current_user_id = ? AND friend_id = ?", new String[]{getLoginId(context), contactId},
                "fd_msg_time DESC", index + "," + count);
    }

    private static List<MsgEntity> queryPointMessages(Context context, String where, String[] args, String orderBy, String limit) {
        List<MsgEntity> list = new ArrayList<>();
        Cursor c = db(context).query("t_friendMessage", null, where, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                MsgEntity msg = new MsgEntity();
                msg.setMsgId(str(c, "fd_msg_id"));
                msg.setContactNo(str(c, "friend_id"));
                msg.setMsgDirect(toInt(str(c, "fd_msg_direction")));
                msg.setMsgContent(str(c, "fd_msg_content"));
                msg.setMsgType(str(c, "fd_msg_type"));
                msg.setMsgStatus(integer(c, "fd_msg_send_state"));
                msg.setMsgTime(lng(c, "fd_msg_time"));
                msg.setReadState(integer(c, "fd_msg_read_state"));
                msg.setMsgContent1(str(c, "fd_msg_url"));
                msg.setMsgVersion(lng(c, "fd_msg_version"));
                msg.setExistDbFlag(1);
                list.add(msg);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void deletePointMessageByMsgId(Context context, String msgId) {
        db(context).delete("t_friendMessage", "current_user_id = ? AND fd_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void deletePointMessage(Context context, String contactId) {
        db(context).delete("t_friendMessage", "current_user_id = ? AND friend_id = ?", new String[]{getLoginId(context), contactId});
    }

    public static boolean existPointMessageByMsgId(Context context, String msgId) {
        return exists(context, "t_friendMessage", "current_user_id = ? AND fd_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void insertPointMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        String[] args = {getLoginId(context), msg.getMsgId()};
        if (exists(context, "t_friendMessage", "current_user_id = ? AND fd_msg_id = ?", args)) {
            updatePointMessage(context, msg);
        } else {
            db(context).insert("t_friendMessage", null, pointMessageValues(context, msg));
        }
    }

    public static void updatePointMessage(Context context, MsgEntity msg) {
        if (msg == null) {
            return;
        }
        db(context).update("t_friendMessage", pointMessageValues(context, msg), "current_user_id = ? AND fd_msg_id = ?",
                new String[]{getLoginId(context), msg.getMsgId()});
    }

    public static void updatePointMessageContent(Context context, String content, String content1, String msgId) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_content", content);
        values.put("fd_msg_url", content1);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND fd_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updatePointMessageSendStatus(Context context, int status, String msgId) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_send_state", status);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND fd_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updatePointMessageSendStatusAndTime(Context context, int status, long msgTime, String msgId) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_send_state", status);
        values.put("fd_msg_time", msgTime);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND fd_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updatePointMessageReadState(Context context, int readState, String contactId) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_read_state", readState);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND friend_id = ?", new String[]{getLoginId(context), contactId});
    }

    public static void updatePointMessageReadStateByReadMsgVersion(Context context, String contactId, long msgVersion) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_read_state", 1);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND friend_id = ? AND fd_msg_version <= ?",
                new String[]{getLoginId(context), contactId, String.valueOf(msgVersion)});
    }

    public static void updatePointMessageVersionMorThanDirectVersion(Context context, String contactId, long msgVersion) {
        ContentValues values = new ContentValues();
        values.put("fd_msg_read_state", 0);
        db(context).update("t_friendMessage", values, "current_user_id = ? AND friend_id = ? AND fd_msg_version > ?",
                new String[]{getLoginId(context), contactId, String.valueOf(msgVersion)});
    }

    public static List<MsgEntity> queryPointMessageAllSending(Context context) {
        return queryPointMessages(context, "current_user_id = ? AND fd_msg_send_state = ?",
                new String[]{getLoginId(context), String.valueOf(SEND_STATUS_SENDING)}, "fd_msg_time ASC", null);
    }

    public static int queryPointMessageUnreadNum(Context context, String contactId) {
        return count(context, "t_friendMessage", "current_user_id = ? AND friend_id = ? AND fd_msg_read_state = 0",
                getLoginId(context), contactId);
    }

    /**
     * 与 msgTime 相距不到 span 毫秒的该类型消息条数
     */
    public static int queryPointMessageByMsgTypeWithinTime(Context context, String contactId, String msgType, long msgTime, long span) {
        return count(context, "t_friendMessage", "current_user_id = ? AND friend_id = ? AND fd_msg_type = ? AND ABS(fd_msg_time - ?) < ?",
                getLoginId(context), contactId, msgType, String.valueOf(msgTime), String.valueOf(span));
    }

    public static MsgEntity queryMaxVersionPointMessage(Context context, String contactId) {
        List<MsgEntity> list = queryPointMessages(context, "current_user_id = ? AND friend_id = ?",
                new String[]{getLoginId(context), contactId}, "fd_msg_version DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------- t_new_groupMessage (群消息)

    public static void updateGroupMessageContent(Context context, String content, String content1, String msgId) {
        ContentValues values = new ContentValues();
        values.put("group_msg_content", content);
        values.put("group_file_url", content1);
        db(context).update("t_new_groupMessage", values, "current_user_id = ? AND group_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updateGroupMessageSendStatus(Context context, int status, String msgId) {
        ContentValues values = new ContentValues();
        values.put("group_msg_send_state", status);
        db(context).update("t_new_groupMessage", values, "current_user_id = ? AND group_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    public static void updateGroupMessageSendStatusAndTime(Context context, int status, long msgTime, String msgId) {
        updateGroupMessageSendStatusAndTime(context, status, msgTime, msgId, null);
    }

    public static void updateGroupMessageSendStatusAndTime(Context context, int status, long msgTime, String msgId, String tips) {
        ContentValues values = new ContentValues();
        values.put("group_msg_send_state", status);
        values.put("group_msg_time", String.valueOf(msgTime));
        if (!TextUtils.isEmpty(tips)) {
            values.put("is_show_tip", 1);
            values.put("show_tip", tips);
        }
        db(context).update("t_new_groupMessage", values, "current_user_id = ? AND group_msg_id = ?", new String[]{getLoginId(context), msgId});
    }

    /**
     * 该群未读消息的汇总(条数和最新一条), 供通知栏
     */
    public static List<NoticeMsgEntity> queryGroupNoticeUnReadMsg(Context context, String groupId) {
        List<NoticeMsgEntity> list = new ArrayList<>();
        String where = "current_user_id = ? AND group_id = ? AND group_msg_read_state = 0 AND group_msg_direction = 1";
        String[] args = {getLoginId(context), groupId};
        int unread = count(context, "t_new_groupMessage", where, args);
        if (unread == 0) {
            return list;
        }
        Cursor c = db(context).query("t_new_groupMessage", new String[]{"group_msg_id", "group_msg_content"}, where, args,
                null, null, "group_msg_version DESC", "1");
        try {
            if (c.moveToFirst()) {
                ConversationEntity conversation = queryPointConversationByContactId(context, groupId);
                String name = conversation == null ? "" : conversation.getContactNikeName();
                NoticeMsgEntity notice = new NoticeMsgEntity();
                notice.setChannelId(groupId);
                notice.setChannelName(name);
                notice.setTitle(name);
                notice.setLastMsgId(str(c, "group_msg_id"));
                notice.setLastMsgContent(str(c, "group_msg_content"));
                notice.setMsgCount(String.valueOf(unread));
                list.add(notice);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 有未读消息的群: 每群一条(最新的未读)
     */
    public static List<MsgEntity> queryHasUnreadMsgGroupList(Context context) {
        List<MsgEntity> list = new ArrayList<>();
        Cursor c = db(context).rawQuery("SELECT group_id, group_msg_id, group_msg_content, MAX(CAST(group_msg_time AS INTEGER)) AS t "
                        + "FROM t_new_groupMessage WHERE current_user_id = ? AND group_msg_read_state = 0 GROUP BY group_id",
                new String[]{getLoginId(context)});
        try {
            while (c.moveToNext()) {
                MsgEntity msg = new MsgEntity();
                msg.setGroupId(str(c, "group_id"));
                msg.setMsgId(str(c, "group_msg_id"));
                msg.setMsgContent(str(c, "group_msg_content"));
                msg.setMsgTime(lng(c, "t"));
                list.add(msg);
            }
        } finally {
            c.close();
        }
        SuningLog.d(TAG, "_fun#queryHasUnreadMsgGroupList:size = " + list.size());
        return list;
    }
}
