/*
 * Holds the codes the group chat code matches on: integer action codes at top level, then nested
 * holders of string codes for operation-notice business types, conversation message types, notify
 * types and an internal send result. Every value is a compile-time constant, so callers read them
 * through the class names without creating any instance, as GroupChatUpdateEvent does with
 * NotifyType. The string codes keep their leading zeros, so they only match as text: turning them
 * into numbers would make BizType "0400" and MsgType "400" the same.
 */
package com.mivaro.mobile.yunxin.groupchat.constant;

public class YXGroupChatConstant {

    /**
     * The action codes are hexadecimal literals, so they are not consecutive decimal numbers. All
     * thirteen values are distinct, which matters wherever they are compared or used as switch
     * cases.
     */
    public static final int MSG_ACTION_GROUP_MSG_FROCE_DELETE = 0x1080002;
    public static final int MSG_ACTION_GROUP_MSG_CANCEL = 0x1080003;
    public static final int MSG_ACTION_GROUP_HISTOURY_MSG = 0x1080005;
    /**
     * Declaration order does not follow value order: this lowest code is declared fourth, so any
     * sorting or range check has to go by the values themselves.
     */
    public static final int MSG_ACTION_GROUP_CONVERSATION_UPDATE = 0x1080001;
    public static final int MSG_ACTION_GROUP_CHAT_NEW_MSG = 0x1080004;
    public static final int MSG_ACTION_GROUP_FORBIDDEN_NOTICE = 0x1080006;

    public static final int MSG_ACTION_GROUP_MEMBER_CHANGE = 0x1080007;
    public static final int MSG_ACTION_GROUP_NEW_NOTICE = 0x1080008;
    public static final int MSG_ACTION_GROUP_MEMBER_NICKNAME = 0x1080009;

    /**
     * The hex digits move from 09 to 10 here, a numeric step of seven from 0x1080009, and the
     * codes 0x1080011 to 0x1080013 below continue from this one.
     */
    public static final int MSG_ACTION_GROUP_INFO = 0x1080010;

    public static final int MSG_ACTION_PERSON_FORBIDDEN_CHANGE = 0x1080011;

    public static final int MSG_ACTION_GROUP_MEMBER_UPDATE = 0x1080012;
    public static final int MSG_ACTION_GROUP_MEMBER_ROLE_CHANGE = 0x1080013;//用户角色变化

    /**
     * 操作通知业务类型
     */
    public class BizType {
        /**
         * 群聊处理操作通知
         */
        public static final String TYPE_GROUP_SEND_MSG = "0400";
        /**
         * 上传群消息版本号到服务器
         */
        public static final String UPLOAD_GROUP_CHAT_READED_MSG_VERSION = "0403";
        /**
         * 上传用户群版本号到服务器
         */
        public static final String UPLOAD_USER_GROUP_VERSION = "0404";
        /**
         * 收到群聊新消息通知
         */
        public static final String GROUP_CHAT_NEW_MSG_NOTICE = "0405";

        /**
         * 群聊信息改变（群名字等)
         */
        public static final String GROUP_CHAT_GROUP_INFO_CHANGE = "0402";

        /**
         * 收到群聊新消息通知
         * 获取群聊新消息
         */
        public static final String GROUP_CHAT_NEW_MSG_LIST = "0406";

        /**
         * 收到群聊信息变化通知
         * 群聊加人、移除、禁言
         */
        public static final String GET_GROUP_CHANGE_MSG = "0407";
    }
    /**
     * 会话消息类型
     */
    public class MsgType {
        /**
         * 进群消息
         */
        public static final String GROUP_CHAT_ENTER_GROUP_MSG = "10000";
        /**
         * 退群消息
         */
        public static final String GROUP_CHAT_QUIT_GROUP_MSG = "10001";
        /**
         * 修改群信息（头像ID/昵称/群介绍）
         */
        public static final String GROUP_CHAT_MODIFY_GROUP_INFO_MSG = "10002";
        /**
         * 修改群公告
         */
        public static final String GROUP_CHAT_MODIFT_GROUP_NOTICE_MSG = "10003";
        /**
         * 解散群
         */
        public static final String GROUP_CHAT_GROUP_DISSOLVE_MSG = "10004";
        /**
         * 禁言
         */
        public static final String GROUP_CHAT_GROUP_FORBIDDEN_MSG = "10005";
        /**
         * 设置管理员
         */
        public static final String GROUP_CHAT_SET_MANAGER_MSG = "10006";
        /**
         * 修改群名称
         */
        public static final String GROUP_CHAT_MODIFT_GROUP_NAME_MSG = "10007";
        /**
         * Force-delete code in the 10000 series. It is separate from GROUP_FORCE_DELETE_HISTORY,
         * "403", further down, whose comment also marks force deletion, so each one matches only
         * its own string.
         */
        public static final String GROUP_CHAT_FORCE_DELETE_MSG = "10008";
        /**
         * 撤销普通消息指令
         */
        public static final String GROUP_CHAT_CANCEL_MSG = "10009";
        /**
         * 取消禁言
         */
        public static final String GROUP_CHAT_CANCEL_FORBIDDEN_MSG = "10010";
        /**
         * 个人禁言
         */
        public static final String GROUP_CHAT_PERSON_FORBIDDEN_MSG = "10011";
        /**
         * 取消个人禁言
         */
        public static final String GROUP_CHAT_PERSON_CANCEL_FORBIDDEN_MSG = "10012";
        /**
         * 群介绍消息
         */
        public static final String GROUP_CHAT_GROUP_INTRO = "10014";

        //强制删除
        public static final String GROUP_FORCE_DELETE_HISTORY = "403";
        //群聊@消息
        public static final String GROUP_CHAT_AT_MSG = "123";
        //普通群聊通知
        public static final String GROUP_CHAT_NOTICE_MSG = "400";

    }

    /**
     * 通知消息类型
     */
    public class NotifyType {
        /**
         * 更新单条群会话
         */
        public static final String UPDATE_SINGLE_GROUP_CONVERSATION = "1";
        /**
         * 更新全部群会话
         */
        public static final String UPDATE_ALL_GROUP_CONVERSATION = "2";
        /**
         * 删除单条群会话
         */
        public static final String DELETE_SINGLE_GROUP_CONVERSATION = "3";
        /**
         * 群会话解散
         */
        public static final String GROUP_CHAT_CONVERSATION_DISMISS = "4";
        /**
         * 群会话退群/踢出
         */
        public static final String GROUP_CHAT_CONVERSATION_QUIT = "5";
        /**
         * 有新消息，刷新当前会话
         */
        public static final String GROUP_CHAT_NEW_GROUP_MSG = "6";

        /**
         * 有新消息列表，刷新当前会话
         */
        public static final String GROUP_CHAT_NEW_GROUP_MSG_LIST = "7";
    }

    /**
     * 发送消息内部code
     */
    public class MsgInnerCode {
        /**
         * Being a String, a result code matches this only through equals; == compares references
         * and can fail for equal text built at runtime.
         */
        public static final String CODE_SEND_MSG_SUCCESS = "1000";
    }
}
