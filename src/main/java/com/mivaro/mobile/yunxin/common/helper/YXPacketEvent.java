/*
 * Carries one Packet whose payload is a map with string keys; it is given once in the constructor
 * and read through getPacket, with no setter.
 */
package com.mivaro.mobile.yunxin.common.helper;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * Event wrapping a packet.
 */
public class YXPacketEvent {

    private Packet<Map<String, ?>> packet;

    public YXPacketEvent(Packet<Map<String, ?>> packet) {
        this.packet = packet;
    }

    public Packet<Map<String, ?>> getPacket() {
        return packet;
    }

}
