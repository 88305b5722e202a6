package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * UTF-8 JSON 字节 -> 数据包(包体为 Map)
 */
public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {

    private static final Type PACKET_TYPE = new TypeToken<Packet<Map<String, Object>>>() {
    }.getType();

    private final Gson gson;

    public PacketDecoder(Gson gson) {
        this.gson = gson;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        String json = in.toString(StandardCharsets.UTF_8);
        Packet<Map<String, Object>> packet = gson.fromJson(json, PACKET_TYPE);
        if (packet != null) {
            out.add(packet);
        }
    }
}
