package com.mivaro.mobile.yunxin.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the chat host (YunxinEnvConfig.chatTimelyConnectHost / port): a TCP server on
 * 127.0.0.1. Frames are a 4-byte big-endian length and UTF-8 JSON {"head":{..},"body":{..}}.
 * It answers each request (head type "1") with a reply of type "2" and the same id:
 * 0006 connect: retCode 10001 when the user/session pair is one it was given (addSession), else 10002;
 * 0001 send: the message is stored for its receiver (head "to") with the next version, the reply (retCode 20001,
 * the chat type, chat id and receiver) carries
 * that msgVersion, and a connected receiver gets a 0005 notice; 0002 pull: the stored messages of the
 * sender newer than body "msgVersion"; 0400 group send from a member of a group it was given (addGroup): the
 * next sequence of the group (retCode 1000, msgSeq), and the message pushed (0400, type "1") to the other
 * online members (the group keeps it); 0406 history pull of a member: the group's messages whose sequence lies
 * between body "startMsgSeq" and "endMsgSeq" (both included; retCode 10000, the range, "list"); 0402 a member's
 * change of a group message (recall, forced delete): retCode 1000 with its msgType, the change kept in every member's
 * change list (numbered per member) and the online members noticed (0405); 0407 pull of the user's changes after body
 * "msgSeq" (retCode 10000, "list"); 0030 heart and the others (0070, 0072, 0040, 0031...): retCode 10001.
 * Every packet it reads is kept (received()).
 */
public final class ChatSocketServer {

    private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();

    private final Gson gson = new Gson();
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final Channel server;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> store = new ConcurrentHashMap<>();
    private final Map<String, Channel> online = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();
    private long version;
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> changes = new ConcurrentHashMap<>();

    /** A group the host holds: its name, members and last message sequence. */
    public static final class Group {
        public final String id;
        public final String name;
        public final List<String> members;
        public long seq;
        /** The messages sent to the group, in sequence order. */
        public final List<Map<String, Object>> messages = new CopyOnWriteArrayList<>();
        /** The members with a special role (user id to role), the conversation's specialUsers when any. */
        public final Map<String, String> specialUsers = new ConcurrentHashMap<>();

        Group(String id, String name, List<String> members) {
            this.id = id;
            this.name = name;
            this.members = members;
        }
    }

    public ChatSocketServer() throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4));
                        ch.pipeline().addLast(new LengthFieldPrepender(4));
                        ch.pipeline().addLast(new Handler());
                    }
                }).bind(new InetSocketAddress("127.0.0.1", 0)).sync().channel();
    }

    public int port() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void addSession(String userId, String sessionId) {
        sessions.put(userId, sessionId);
    }

    public void addGroup(String groupId, String name, String... members) {
        groups.put(groupId, new Group(groupId, name, new CopyOnWriteArrayList<>(java.util.Arrays.asList(members))));
    }

    public java.util.Collection<Group> groups() {
        return groups.values();
    }

    public Group group(String groupId) {
        return groups.get(groupId);
    }

    /** The user a session was given to (addSession), or null. */
    public String userOfSession(String sessionId) {
        for (Map.Entry<String, String> entry : sessions.entrySet()) {
            if (entry.getValue().equals(sessionId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void removeSession(String userId) {
        sessions.remove(userId);
    }

    public List<Map<String, Object>> received() {
        return received;
    }

    public void close() {
        server.close();
        group.shutdownGracefully();
    }

    @SuppressWarnings("unchecked")
    private final class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        private String userId;

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            Map<String, Object> packet = gson.fromJson(frame.toString(StandardCharsets.UTF_8), MAP);
            received.add(packet);
            Map<String, Object> head = (Map<String, Object>) packet.get("head");
            Map<String, Object> body = packet.get("body") instanceof Map ? (Map<String, Object>) packet.get("body") : new LinkedHashMap<>();
            if (head == null || !"1".equals(head.get("type"))) {
                return;
            }
            String biz = String.valueOf(head.get("biz"));
            Map<String, Object> reply = new LinkedHashMap<>();
            if ("0006".equals(biz)) {
                String user = String.valueOf(body.get("userID"));
                boolean known = body.get("sessionID") != null && body.get("sessionID").equals(sessions.get(user));
                reply.put("retCode", known ? "10001" : "10002");
                if (known) {
                    userId = user;
                    online.put(user, ctx.channel());
                }
            } else if ("0001".equals(biz)) {
                String to = String.valueOf(head.get("to"));
                Map<String, Object> msg = new LinkedHashMap<>(body);
                msg.put("from", head.get("from"));
                msg.put("to", to);
                long v;
                synchronized (ChatSocketServer.this) {
                    v = ++version;
                }
                msg.put("msgVersion", String.valueOf(v));
                store.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(msg);
                reply.put("retCode", "20001");
                reply.put("chatType", body.get("chatType"));
                reply.put("chatId", body.get("chatID"));
                reply.put("contactId", to);
                reply.put("msgVersion", String.valueOf(v));
                Channel receiver = online.get(to);
                if (receiver != null) {
                    Map<String, Object> notice = new LinkedHashMap<>();
                    notice.put("msgNotice", "1");
                    notice.put("msgVersion", String.valueOf(v));
                    write(receiver, header("0005", "1", "n" + v, to), notice);
                }
            } else if ("0400".equals(biz)) {
                Group group = groups.get(String.valueOf(body.get("groupId")));
                String from = String.valueOf(body.get("userId"));
                if (group == null || !group.members.contains(from)) {
                    reply.put("retCode", "1001");
                } else {
                    long seq;
                    synchronized (group) {
                        seq = ++group.seq;
                    }
                    reply.put("retCode", "1000");
                    reply.put("msgSeq", String.valueOf(seq));
                    reply.put("groupId", group.id);
                    reply.put("chatType", "2");
                    Map<String, Object> msg = new LinkedHashMap<>(body);
                    msg.put("msgSeq", String.valueOf(seq));
                    msg.put("chatType", "2");
                    group.messages.add(msg);
                    for (String member : group.members) {
                        Channel receiver = online.get(member);
                        if (!member.equals(from) && receiver != null) {
                            Map<String, Object> push = header("0400", "1", "g" + group.id + "-" + seq, member);
                            push.put("from", from);
                            push.put("fappCode", body.get("userAppCode"));
                            write(receiver, push, msg);
                        }
                    }
                }
            } else if ("0402".equals(biz)) {
                // a member's change of one of its group's messages (recall 10009, a manager's forced delete 10008):
                // kept in every member's change list, and the online members told to pull it (0405)
                Group group = groups.get(String.valueOf(body.get("groupId")));
                String actor = userId != null ? userId : String.valueOf(head.get("from"));
                if (group == null || !group.members.contains(actor)) {
                    reply.put("retCode", "1001");
                } else {
                    reply.put("retCode", "1000");
                    reply.put("chatType", "2");
                    reply.put("groupId", group.id);
                    reply.put("msgType", body.get("msgType"));
                    for (String member : group.members) {
                        List<Map<String, Object>> list = changes.computeIfAbsent(member, k -> new CopyOnWriteArrayList<>());
                        Map<String, Object> change = new LinkedHashMap<>();
                        change.put("msgType", body.get("msgType"));
                        change.put("msgCentent", body.get("msgCentent"));
                        change.put("groupId", group.id);
                        change.put("msgSeq", String.valueOf(list.size() + 1));
                        list.add(change);
                        Channel receiver = online.get(member);
                        if (receiver != null) {
                            write(receiver, header("0405", "1", "c" + member + "-" + list.size(), member), new LinkedHashMap<>());
                        }
                    }
                }
            } else if ("0407".equals(biz)) {
                // the user's group changes after body "msgSeq"
                List<Map<String, Object>> all = changes.getOrDefault(String.valueOf(head.get("from")), new ArrayList<>());
                long since = parse(body.get("msgSeq"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> change : all) {
                    if (parse(change.get("msgSeq")) > since) {
                        list.add(change);
                    }
                }
                reply.put("retCode", "10000");
                reply.put("minGroupConfigSeq", 0);
                reply.put("maxGroupConfigSeq", all.size());
                reply.put("arrGroupConfigSeq", all.size());
                reply.put("msgSeqNum", all.size());
                reply.put("arrSeqNum", list.size());
                reply.put("isNeedGoonPull", "0");
                reply.put("list", list);
            } else if ("0406".equals(biz)) {
                Group group = groups.get(String.valueOf(body.get("groupId")));
                if (group == null || !group.members.contains(String.valueOf(body.get("userId")))) {
                    reply.put("retCode", "10001");
                } else {
                    long start = parse(body.get("startMsgSeq"));
                    long end = parse(body.get("endMsgSeq"));
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> msg : group.messages) {
                        long seq = parse(msg.get("msgSeq"));
                        if (seq >= start && seq <= end) {
                            list.add(msg);
                        }
                    }
                    reply.put("retCode", "10000");
                    reply.put("groupId", group.id);
                    reply.put("startMsgSeq", String.valueOf(start));
                    reply.put("endMsgSeq", String.valueOf(end));
                    reply.put("list", list);
                }
            } else if ("0002".equals(biz)) {
                long since = parse(body.get("msgVersion"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> msg : store.getOrDefault(String.valueOf(head.get("from")), new ArrayList<>())) {
                    if (parse(msg.get("msgVersion")) > since) {
                        list.add(msg);
                    }
                }
                reply.put("retCode", "10001");
                reply.put("msgList", list);
            } else {
                reply.put("retCode", "10001");
            }
            write(ctx.channel(), header(biz, "2", String.valueOf(head.get("id")), String.valueOf(head.get("from"))), reply);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            if (userId != null) {
                online.remove(userId, ctx.channel());
            }
        }
    }

    private static long parse(Object value) {
        try {
            return value == null ? 0L : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private Map<String, Object> header(String biz, String type, String id, String to) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("id", id);
        head.put("biz", biz);
        head.put("type", type);
        head.put("to", to);
        head.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        return head;
    }

    private void write(Channel channel, Map<String, Object> head, Map<String, Object> body) {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("head", head);
        packet.put("body", body);
        channel.writeAndFlush(Unpooled.copiedBuffer(gson.toJson(packet), StandardCharsets.UTF_8));
    }
}
