package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Description:
 * 群消息事件
 */

public enum GroupMsgAction {

    /**
     * 带删除其它人消息
     */
    ACTION_GROUP_MSG_FROCE_DELETE,

    /**
     * 带撤销自己消息
     */
    ACTION_GROUP_MSG_CANCEL,

    /**
     * 历史消息
     */
    ACTION_GROUP_HISTOURY_MSG,

    /**
     * 群会话更新
     */
    ACTION_GROUP_CONVERSATION_UPDATE,

    /**
     * 群聊新消息
     */
    ACTION_GROUP_CHAT_NEW_MSG,

    /**
     * 群聊禁言通知
     */
    ACTION_GROUP_FORBIDDEN_NOTICE,

    /**
     * 群聊解散
     */
    ACTION_GROUP_DISSOLVE,

    /**
     * 群聊成员昵称改变
     */
    ACTION_GROUP_MEMBER_NICKNAME,

    /**
     * 群消息版本更新
     */
    ACTION_GROUP_UPDATE_MSG_VERSION,
    /**
     * 群聊成员更新，加人，踢人
     */
    ACTION_GROUP_MEMBER_CHANGE,

    /**
     * 群聊新公告
     */
    ACTION_GROUP_NEW_NOTICE,
    /**
     * 入群时获取群信息
     **/
    ACTION_GROUP_INFO,

    /**
     * 个人禁言
     **/
    ACTION_PERSON_FORBIDDEN_CHANGE,

    /**
     * 群管理修改
     */
    ACTION_GROUP_MANAGER_CHANGE,

    /**
     * 更新群成员的userId
     */
    ACTION_GROUP_MEMBER_UPDATE,

    /**
     * 群成员角色变更
     */
    ACTION_GROUP_MEMBER_ROLE_CHANGE,
    /**
     * 退群
     */
    ACTION_GROUP_QUIT,

}
