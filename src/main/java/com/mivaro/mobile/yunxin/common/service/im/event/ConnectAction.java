/*
 * Lists the connection states that EventNotifier.notifyEvent(ConnectAction, String) hands,
 * together with an info string, to every registered ConnectEventListener; each constant names one
 * outcome such as success, failure, conflict, reconnect or an invalid token.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

public enum ConnectAction {
    /**
     * 连接服务器成功
     */
    ACTION_CONN_SUCCESS,
    /**
     * 正在连接服务器
     */
    ACTION_CONNING,
    /**
     * 连接服务器失败
     */
    ACTION_CONN_FAILED,
    /**
     * 该用户没有权限登录服务器
     */
    ACTION_CONN_NO_PERMISSION,
    /**
     * 当前用户在其他地方登录
     */
    ACTION_CONN_CONFLICT,
    /**
     * 心跳超时
     */
    ACTION_CONN_HEART_TIMEOUT,
    /**
     * 正在重连服务器
     */
    ACTION_CONN_RECONNECT,
    /**
     * 无登录不连接
     */
    ACTION_CONN_NO_LOGIN,
    /**
     * 被举报
     */
    ACTION_CONN_REPORTED,
    /**
     * IM服务端降级
     */
    ACTION_CONN_DOWNGRADE,
    /**
     * 第一层token失效
     */
    ACTION_CONN_REFRESH_TOKEN_INVALID,
    /**
     * 第三层token失效
     */
    ACTION_CONN_THIRD_TOKEN_INVALID
}
