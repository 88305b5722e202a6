package com.mivaro.mobile.yunxin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.network.socket.core.AddressManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.stub.ChatHttpServer;
import com.mivaro.mobile.yunxin.stub.ChatSocketServer;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The chat service as the host starts it (YunXinDepend.login after a host login): session auth
 * over HTTP, the socket connect (0006) and device register (0070) against the chat stand-ins on
 * 127.0.0.1, a message another user sends (0001) noticed (0005), pulled (0002) and stored, and a
 * message the user sends acked by the host, and a group message (0400) from another member stored with
 * its group conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {

    private Application app;
    private ChatSocketServer socket;
    private ChatHttpServer http;
    private final Map<String, Object> savedStatics = new HashMap<>();
    private final Map<Field, Object> savedUrls = new HashMap<>();
    private ServiceController<ChatService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        // the chat store keeps its open database in a static: start from this test's own
        forget(DataBaseOpenHelper.class, "helper");
        // Robolectric's device reports no free memory; the image loader sizes its cache from it
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        socket = new ChatSocketServer();
        http = new ChatHttpServer(socket);
        // the chat hosts are YunxinEnvConfig's fields (set for the environment when the config is
        // first made): point them at the stand-ins
        YunxinChatConfig config = YunxinChatConfig.getInstance(app);
        for (String name : new String[]{"chatTimelyConnectHost", "chatTimelyConnectHostBak1", "chatTimelyConnectHostBak2",
                "chatTimelyConnectHostBak3", "chatTimelyConnectHostBak4"}) {
            savedStatics.put(name, setStatic(name, "127.0.0.1"));
        }
        savedStatics.put("chatTimelyConnectPort", setStatic("chatTimelyConnectPort", socket.port()));
        savedStatics.put("chatTimelyConnectPortBak", setStatic("chatTimelyConnectPortBak", socket.port()));
        AddressManager.init();
        for (Field field : YunxinEnvConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            field.setAccessible(true);
            String url = (String) field.get(config);
            if (url != null && url.startsWith("http")) {
                savedUrls.put(field, url);
                field.set(config, url.replaceFirst("^https?://[^/]+", http.url()));
            }
        }
        // a host login: the session's user service and the chat user
        Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "u1");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        UserInfoBean user = new UserInfoBean();
        user.setCustNum("u1");
        user.setNickname("Ann");
        YXUserService.getInstance().setParams(user);
        // what PushManager2.loginYunXin hands the chat config: the user and the device's push token
        YunXinConfig.getInstance().setLoginParams("u1", "push-token-1", 0, 0, 0);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        SuningSP.getInstance().removeSP("logonCustnum");
        YXUserService.getInstance().setParams(new UserInfoBean());
        YunXinConfig.getInstance().setLoginParams(null, null, 0, 0, 0);
        for (Map.Entry<String, Object> entry : savedStatics.entrySet()) {
            setStatic(entry.getKey(), entry.getValue());
        }
        AddressManager.init();
        YunxinChatConfig config = YunxinChatConfig.getInstance(app);
        for (Map.Entry<Field, Object> entry : savedUrls.entrySet()) {
            entry.getKey().set(config, entry.getValue());
        }
        http.close();
        socket.close();
        forget(DataBaseOpenHelper.class, "helper");
    }

    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Object setStatic(String name, Object value) throws Exception {
        Field field = YunxinEnvConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean received(String biz, String from) {
        for (Map<String, Object> packet : socket.received()) {
            Map<String, Object> head = (Map<String, Object>) packet.get("head");
            if (head != null && biz.equals(head.get("biz")) && from.equals(head.get("from"))) {
                return true;
            }
        }
        return false;
    }

    /** YunXinDepend.login as the host calls it after its login; the service it starts is run. */
    private void login() throws Exception {
        YunXinDepend.getInstance().login();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        waitFor("the socket connect", () -> received("0006", "u1"));
    }

    @Test
    public void loginConnectsTheChatSocketAndAMessageSentToTheUserIsStored() throws Exception {
        http.addChannel("ch1", "Shop Service", http.url() + "/files/logo");
        login();
        assertTrue(http.requests().stream().anyMatch(r -> r.contains("/auth/customerIdentity.htm") && r.contains("userId=u1")));
        waitFor("the device register", () -> received("0070", "u1"));

        // another user sends u1 a text: the host notices u1 (0005), the service pulls (0002) and stores it
        socket.addSession("u2", "s2");
        try (Socket peer = new Socket("127.0.0.1", socket.port())) {
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            DataInputStream in = new DataInputStream(peer.getInputStream());
            write(out, head("0006", "c1", "u2", ""), body("userID", "u2", "sessionID", "s2"));
            read(in);
            write(out, head("0001", "m1", "u2", "u1"), body("chatType", "1", "msgType", "100", "channelId", "ch1",
                    "chatID", "chat1", "msgID", "m1", "msgCentent", "hi Ann"));
            read(in);
        }
        waitFor("the pulled message", () -> DataBaseManager.existMessageByMsgId(app, "m1"));
        assertTrue(received("0002", "u1"));
        List<MsgEntity> unread = DataBaseManager.queryUnreadMsg(app);
        assertEquals(1, unread.size());
        assertEquals("hi Ann", unread.get(0).getMsgContent());
        assertEquals("u2", unread.get(0).getFrom());
        assertEquals(1, unread.get(0).getMsgDirect());
        // the unknown channel's name and logo are fetched over HTTP for its conversation
        waitFor("the conversation", () -> DataBaseManager.queryConversationByChannelId(app, "ch1") != null);
        assertEquals("Shop Service", DataBaseManager.queryConversationByChannelId(app, "ch1").getContactName());
        // the pulled version is kept, so the next pull starts after it
        waitFor("the kept version", () -> "1".equals(DataBaseManager.queryUserMsgVersion(app)));
        // no screen is shown (the app is in the background): the message is posted as a notification
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(notices).getAllNotifications().isEmpty());
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("[1条]Shop Service: hi Ann", shadowOf(notice).getContentText().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent(); // opens the app's first screen for the channel
        assertEquals("com.mivaro.aiheadset.action.INITIAL", tap.getAction());
        assertEquals("ch1", tap.getStringExtra("pushChannelId"));
    }

    @Test
    public void aHostLogoutEndsTheChatSession() throws Exception {
        login();
        waitFor("the device register", () -> received("0070", "u1"));
        // the host's logout (UserService.logout): the service, told on the bus, reads the user
        // service through the Application and logs the user out of the chat host
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
        waitFor("the chat logout", () -> http.requests().stream().anyMatch(r -> r.contains("/auth/seatQuit.do")));
    }

    @Test
    public void aVendorPushWakeUpPullsTheGeneralPushesOverHttpAndStoresThemUnread() throws Exception {
        login();
        waitFor("the device register", () -> received("0070", "u1"));
        http.publishPush("p1", "91", "Sale", "Half price today");
        // a vendor push (MessageSource MiPush) restarts the service, which pulls the pushes
        service.withIntent(new Intent(app, ChatService.class).putExtra("MessageSource", "MiPush")).startCommand(0, 2);
        waitFor("the stored push", () -> DataBaseManager.queryPushMessageJustMsgTitleByMsgId(app, "p1") != null);
        assertEquals("Sale", DataBaseManager.queryPushMessageJustMsgTitleByMsgId(app, "p1").getMsgTitle());
        assertEquals(1, DataBaseManager.getUnreadPushMessageCount(app));
    }

    @Test
    public void aSentTextGoesOutAsA0001AndIsMarkedSentOnTheHostsAck() throws Exception {
        login();
        waitFor("the device register", () -> received("0070", "u1"));
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId("ch1");
        conversation.setChatId("chat1");
        conversation.setChartType("1");
        MsgEntity msg = new MsgEntity();
        msg.setMsgId("out1");
        msg.setSendMsgBizType("0001");
        msg.setChatType("1");
        msg.setMsgType("100");
        msg.setChannelId("ch1");
        msg.setChatId("chat1");
        msg.setFrom("u1");
        msg.setTo("u2");
        msg.setContactNo("u2");
        msg.setMsgDirect(0);
        msg.setMsgStatus(1);
        msg.setMsgContent("hello");
        ChatManager.getInstance().sendTextMessage(conversation, msg);

        waitFor("the sent message", () -> received("0001", "u1"));
        assertTrue(DataBaseManager.existMessageByMsgId(app, "out1"));
        // the host's ack (same id, retCode 20001) marks it sent: nothing is left sending
        waitFor("the ack", () -> DataBaseManager.queryMessageAllSending(app).isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aVoiceWhoseFileIsAlreadyOnTheWebGoesOutWithItsDuration() throws Exception {
        login();
        waitFor("the device register", () -> received("0070", "u1"));
        ConversationEntity conversation = new ConversationEntity();
        conversation.setChannelId("ch1");
        conversation.setChatId("chat1");
        conversation.setChartType("1");
        MsgEntity msg = new MsgEntity();
        msg.setMsgId("voice1");
        msg.setSendMsgBizType("0001");
        msg.setChatType("1");
        msg.setMsgType("121");
        msg.setChannelId("ch1");
        msg.setChatId("chat1");
        msg.setFrom("u1");
        msg.setTo("u2");
        msg.setContactNo("u2");
        msg.setMsgDirect(0);
        msg.setMsgStatus(1);
        msg.setMsgContent("{\"fileDuration\":\"7\",\"fileUrl\":\"" + http.url() + "/files/v.amr\"}");
        ChatManager.getInstance().sendImageMessage(conversation, msg);

        waitFor("the sent voice", () -> received("0001", "u1"));
        Map<String, Object> body = null;
        for (Map<String, Object> packet : socket.received()) {
            Map<String, Object> head = (Map<String, Object>) packet.get("head");
            if ("0001".equals(head.get("biz")) && "u1".equals(head.get("from"))) {
                body = (Map<String, Object>) packet.get("body");
            }
        }
        // the JSON of a voice message (its duration and file address), not the bare address
        org.json.JSONObject voice = new org.json.JSONObject((String) body.get("msgCentent"));
        assertEquals("7", voice.getString("fileDuration"));
        assertEquals(http.url() + "/files/v.amr", voice.getString("fileUrl"));
    }

    @Test
    public void afterConnectingTheUsersGroupConversationsAreSyncedOverHttp() throws Exception {
        socket.addGroup("g2", "Family", "u1", "u3");
        socket.addGroup("g3", "Others", "u3", "u4");
        login();
        waitFor("the group conversation list", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g2") != null);
        assertEquals("Family", YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g2").getContactNikeName());
        assertEquals(null, YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g3"));
    }

    @Test
    public void aGroupSyncResetsADemotedManagerAndKeepsTheOwner() throws Exception {
        socket.addGroup("g1", "Team", "u1", "u2", "u3");
        socket.group("g1").specialUsers.put("u1", "2");
        // an earlier sync stored u1 as the owner and u3 as a manager; the host has since demoted u3
        app.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE).edit().putString("user_id", "u1").commit();
        List<GroupConversationInfoEntity.UserRole> stored = new ArrayList<>();
        for (String[] member : new String[][]{{"u1", "2"}, {"u3", "1"}}) {
            GroupConversationInfoEntity.UserRole role = new GroupConversationInfoEntity.UserRole();
            role.setUserId(member[0]);
            role.setUserRole(member[1]);
            stored.add(role);
        }
        YXGroupChatDataBaseManager.insertGroupMemberRoles(app, stored, "g1");
        login();
        waitFor("the group sync", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g1") != null);
        List<GroupConversationInfoEntity.UserRole> special = YXGroupChatDataBaseManager.queryGroupMemberSpecialUsers(app, "g1");
        assertEquals(1, special.size());
        assertEquals("u1", special.get(0).getUserId());
        assertEquals("2", special.get(0).getUserRole());
    }

    @Test
    public void aGroupMessageFromAnotherMemberIsStoredWithItsGroupConversation() throws Exception {
        socket.addGroup("g1", "Team", "u1", "u2");
        login();
        waitFor("the device register", () -> received("0070", "u1"));
        // the connection's group sync first (it would otherwise land over the message's update)
        waitFor("the group sync", () -> YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g1") != null);
        socket.addSession("u2", "s2");
        try (Socket peer = new Socket("127.0.0.1", socket.port())) {
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            DataInputStream in = new DataInputStream(peer.getInputStream());
            write(out, head("0006", "c2", "u2", ""), body("userID", "u2", "sessionID", "s2"));
            read(in);
            write(out, head("0400", "gm1", "u2", ""), body("groupId", "g1", "userId", "u2", "userAppCode", "XBEJ",
                    "chatType", "2", "msgType", "100", "msgID", "gm1", "msgCentent", "hi team"));
            assertTrue(read(in).contains("\"retCode\":\"1000\""));
        }
        // the group (0400) business stores it, takes the sender's member info (over HTTP where it is
        // not stored) and counts it unread
        waitFor("the group message", () -> YXGroupChatDataBaseManager.existGroupMsgByMsgId(app, "gm1"));
        waitFor("the sender's member info", () -> "u2".equals(YXGroupChatDataBaseManager.queryMsgNickName(app, "u2", "g1", "XBEJ")));
        waitFor("the group conversation's last message", () -> {
            ConversationEntity group = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g1");
            return group != null && "gm1".equals(group.getLastMsgEntity().getMsgId()) && "u2".equals(group.getLastMsgEntity().getNickName());
        });
        ConversationEntity group = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, "g1");
        assertEquals(1, group.getUnreadMsgCount());
        assertEquals("Team", group.getContactNikeName());
        MsgEntity msg = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(app, "gm1");
        assertEquals("hi team", msg.getMsgContent());
        assertEquals(1, msg.getMsgVersion());
    }

    private static Map<String, Object> head(String biz, String id, String from, String to) {
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("id", id);
        head.put("biz", biz);
        head.put("type", "1");
        head.put("from", from);
        head.put("to", to);
        head.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        return head;
    }

    private static Map<String, Object> body(String... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        body.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        return body;
    }

    private static void write(DataOutputStream out, Map<String, Object> head, Map<String, Object> body) throws Exception {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("head", head);
        packet.put("body", body);
        byte[] data = new Gson().toJson(packet).getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    private static String read(DataInputStream in) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
