package com.mivaro.mobile.yunxin.common.service.im.socket.listener;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;

/**
 * 连接状态变化监听
 */
public interface StatusListener {

    void onChanged(Status status);
}
