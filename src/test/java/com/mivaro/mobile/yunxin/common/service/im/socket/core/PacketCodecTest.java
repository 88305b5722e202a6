package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.mobile.yunxin.common.service.im.body.ConnectBody;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.stub.ChatSocketServer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The chat socket's wire format: packets go out through PacketEncoder in the pipeline
 * NettyConnection builds (4-byte length + JSON of the @Expose fields) and come back through
 * PacketDecoder as Packet<Map>; run against the chat host stand-in on 127.0.0.1.
 */
public class PacketCodecTest {

    private ChatSocketServer host;
    private NioEventLoopGroup group;

    @Before
    public void setUp() throws Exception {
        host = new ChatSocketServer();
        host.addSession("u1", "s1");
        host.addSession("u2", "s2");
        group = new NioEventLoopGroup(1);
    }

    @After
    public void tearDown() {
        group.shutdownGracefully();
        host.close();
    }

    /** A client with NettyConnection's pipeline; what it reads lands in the queue. */
    private Channel connect(final BlockingQueue<Packet<Map<String, ?>>> in) throws Exception {
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<Channel>() {
            @Override
            protected void initChannel(Channel ch) {
                ch.pipeline().addLast("bytes-en", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
                ch.pipeline().addLast("bytes-de", new LengthFieldPrepender(4));
                ch.pipeline().addLast("packet-en", new PacketEncoder(gson));
                ch.pipeline().addLast("packet-de", new PacketDecoder(gson));
                ch.pipeline().addLast("handler", new SimpleChannelInboundHandler<Packet<Map<String, ?>>>() {
                    @Override
                    protected void channelRead0(ChannelHandlerContext ctx, Packet<Map<String, ?>> msg) {
                        in.add(msg);
                    }
                });
            }
        }).connect("127.0.0.1", host.port()).sync().channel();
    }

    private static Header header(String id, String biz, String from, String to) {
        Header header = new Header();
        header.setId(id);
        header.setBiz(biz);
        header.setType("1");
        header.setFrom(from);
        header.setTo(to);
        return header;
    }

    private static Packet<ConnectBody> login(String id, String user, String session) {
        ConnectBody body = new ConnectBody();
        body.setUserID(user);
        body.setSessionID(session);
        Packet<ConnectBody> packet = new Packet<>(header(id, "0006", user, ""), body);
        packet.setSend(true);
        return packet;
    }

    @Test
    public void connectIsAnsweredAsAReplyWithTheSameId() throws Exception {
        BlockingQueue<Packet<Map<String, ?>>> in = new LinkedBlockingQueue<>();
        Channel channel = connect(in);
        channel.writeAndFlush(login("c1", "u1", "s1"));
        Packet<Map<String, ?>> reply = in.poll(60, TimeUnit.SECONDS);
        assertEquals("c1", reply.getHead().getId());
        assertEquals("2", reply.getHead().getType());
        assertEquals("10001", reply.getBody().get("retCode"));
        // only the @Expose fields go on the wire
        Map<String, Object> sent = host.received().get(0);
        assertFalse(sent.containsKey("send"));
        assertEquals("s1", ((Map<?, ?>) sent.get("body")).get("sessionID"));

        channel.writeAndFlush(login("c2", "u1", "wrong"));
        assertEquals("10002", in.poll(60, TimeUnit.SECONDS).getBody().get("retCode"));
    }

    @Test
    public void sentMessageIsAckedNoticedAndPulledByTheReceiver() throws Exception {
        BlockingQueue<Packet<Map<String, ?>>> a = new LinkedBlockingQueue<>();
        BlockingQueue<Packet<Map<String, ?>>> b = new LinkedBlockingQueue<>();
        Channel sender = connect(a);
        Channel receiver = connect(b);
        sender.writeAndFlush(login("a0", "u1", "s1"));
        receiver.writeAndFlush(login("b0", "u2", "s2"));
        a.poll(60, TimeUnit.SECONDS);
        b.poll(60, TimeUnit.SECONDS);

        MsgBody body = new MsgBody();
        body.setMsgID("m1");
        body.setMsgCentent("hello");
        sender.writeAndFlush(new Packet<>(header("m1", "0001", "u1", "u2"), body));
        Packet<Map<String, ?>> ack = a.poll(60, TimeUnit.SECONDS);
        assertEquals("m1", ack.getHead().getId());
        assertEquals("2", ack.getHead().getType());

        Packet<Map<String, ?>> notice = b.poll(60, TimeUnit.SECONDS);
        assertEquals("0005", notice.getHead().getBiz());
        receiver.writeAndFlush(new Packet<>(header("p1", "0002", "u2", ""), null));
        List<?> list = (List<?>) b.poll(60, TimeUnit.SECONDS).getBody().get("msgList");
        assertEquals(1, list.size());
        assertEquals("hello", ((Map<?, ?>) list.get(0)).get("msgCentent"));
    }
}
