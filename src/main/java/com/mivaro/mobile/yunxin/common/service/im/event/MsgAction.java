/*
 * Enumerates the message event kinds that key EventNotifier's listener map. A MessageEvent is
 * delivered only to listeners registered for its MsgAction, and notifyEvent silently drops a
 * constant that has no registered listener. The names mark incoming, outgoing, conversation,
 * subscription, read, recall, download and filter events.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

public enum MsgAction {

    //输入消息通知
    ACTION_IN_NEW_MSG,

    ACTION_DELETE_CONVERSATION,

    ACTION_IN_NEW_PUSH_MSG,

    ACTION_OUT_MSG_STATUS_CHANGED,

    ACTION_IN_QUEUING_MSG,
    /* 输出图片上传进度 */
    ACTION_OUT_IMAGE_PROGRESS,
    /* 输出图片上传完成 */
    ACTION_OUT_IMAGE_UPLOAD_COMPLETE,
    /*输入消息创建*/
    ACTION_IN_CONVERSATION_CREATE,
    /*输入渠道可服务通知/渠道服务关闭通知*/
    ACTION_CONVERSATION_AVAIABLE,
    /*输入满意度通知*/
    ACTION_EVALUATION_STATUS_CHANGED,
    /*输入渠道服务结束控制命令*/
    ACTION_IN_CONVERSATION_CLOSE,
    /*输出群操作事件*/
    ACTION_OUT_OP_GROUP,
    /*机器人点赞*/
    ACTION_ROBOT_OP_GOOD,
    /*输入消息已读*/
    ACTION_IN_MSG_READ,
    /*输出用户操作事件*/
    ACTION_OUT_OP_USER,
    /*输出取消排队*/
    ACTION_CONVERSATION_CANCEL_QUEUE,
    /*会话商品消息(新核心)*/
    ACTION_COMMODITY_PROJECTION_MSG,
    /*订阅号消息(新核心)*/
    ACTION_IN_NEW_SUBSCRIPTION_MSG,
    /*订阅号操作*/
    ACTION_OUT_OP_SUBSCRIPTION,
    /*收到已读消息通知*/
    ACTION_IN_READ_MSG,
    /*刷新转入后状态*/
    ACTION_REFRESH_CHAT_LABEL,
    /*输入消息已被撤回*/
    ACTION_CANCEL_MESSAGE,
    /*输入下载进度*/
    ACTION_DOWNLOAD_PROGRESS,
    /*输入下载成功*/
    ACTION_DOWNLOAD_COMPLETE,

    /*敏感词过滤*/
    ACTION_SENSITIVE
}
