package com.mivaro.mobile.yunxin.common.service.im.socket.listener;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 收到数据包的监听
 */
public interface PacketInListener {

    void onPacket(Packet<Map<String, ?>> packet);
}
