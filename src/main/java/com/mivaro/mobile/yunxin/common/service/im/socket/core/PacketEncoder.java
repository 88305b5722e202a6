package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.nio.charset.StandardCharsets;

/**
 * 数据包 -> UTF-8 JSON 字节
 */
public class PacketEncoder extends MessageToByteEncoder<Packet<?>> {

    private final Gson gson;

    public PacketEncoder(Gson gson) {
        this.gson = gson;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet<?> packet, ByteBuf out) throws Exception {
        out.writeBytes(gson.toJson(packet).getBytes(StandardCharsets.UTF_8));
    }
}
