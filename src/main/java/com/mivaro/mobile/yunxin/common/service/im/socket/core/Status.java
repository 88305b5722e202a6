package com.mivaro.mobile.yunxin.common.service.im.socket.core;

/**
 * 连接状态
 */
public enum Status {
    INITIALIZED, CONNECTING, ESTABLISHED, IDLE, CLOSED, EXCEPTION
}
