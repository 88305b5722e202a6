package com.mivaro.mobile.yunxin.groupchat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.Touch;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.yunxin.ChatHost;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.socket.core.AddressManager;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.GroupChatActivity;
import com.mivaro.mobile.yunxin.groupchat.groupmanager.GroupManagerActivity;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.stub.ChatHttpServer;
import com.mivaro.mobile.yunxin.stub.ChatSocketServer;
import com.mivaro.mobile.yunxin.stub.GroupHttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * The chat hosts of the group tests on 127.0.0.1 (the socket, the sign-in host and the group host
 * stand-ins, YunxinEnvConfig's hosts pointed at them) and user u1 logged in to them through the chat
 * service, as the host app does after its login.
 */
public final class GroupChatHosts {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ChatSocketServer socket;
    public final ChatHttpServer http;
    public final GroupHttpServer group;
    private final Map<String, Object> savedStatics = new HashMap<>();
    private final Map<Field, Object> savedUrls = new HashMap<>();
    private ServiceController<ChatService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    public GroupChatHosts() throws Exception {
        // The database helper is a static singleton. Clearing it makes these tests open the
        // database anew.
        forget(DataBaseOpenHelper.class, "helper");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Reports 256 MB free (256 << 20 bytes) to any code that reads the memory info.
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        socket = new ChatSocketServer();
        http = new ChatHttpServer(socket);
        group = new GroupHttpServer(socket);
        http.setGroupHost(group);
        YunxinChatConfig config = YunxinChatConfig.getInstance(app);
        for (String name : new String[]{"chatTimelyConnectHost", "chatTimelyConnectHostBak1", "chatTimelyConnectHostBak2",
                "chatTimelyConnectHostBak3", "chatTimelyConnectHostBak4"}) {
            savedStatics.put(name, setStatic(name, "127.0.0.1"));
        }
        savedStatics.put("chatTimelyConnectPort", setStatic("chatTimelyConnectPort", socket.port()));
        savedStatics.put("chatTimelyConnectPortBak", setStatic("chatTimelyConnectPortBak", socket.port()));
        // Run after the statics change so the address manager takes the local addresses. close()
        // runs it again after restoring them.
        AddressManager.init();
        ChatHost.forgetEarlierConnection();
        // Only instance String fields holding an http(s) URL are moved. The originals go into
        // savedUrls for close().
        for (Field field : YunxinEnvConfig.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            field.setAccessible(true);
            String url = (String) field.get(config);
            if (url != null && url.startsWith("http")) {
                savedUrls.put(field, url);
                // Group paths go to the group host, except queryGroupMemberInfo.do, which goes to
                // the sign-in host like every other URL. getSmsCode.do also goes to the group
                // host.
                boolean groupHost = (url.contains("/yxgroup-web/group/") && !url.endsWith("/queryGroupMemberInfo.do"))
                        || url.endsWith("/getSmsCode.do");
                field.set(config, url.replaceFirst("^https?://[^/]+", groupHost ? group.url() : http.url()));
            }
        }
        // The login manager is given the test application through its private context field.
        Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        // u1 is set as the logged-in user in every place the login reads: preferences, login
        // state, user info and chat config. close() clears each of them again.
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "u1");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        UserInfoBean user = new UserInfoBean();
        user.setCustNum("u1");
        user.setNickname("Ann");
        YXUserService.getInstance().setParams(user);
        YunXinConfig.getInstance().setLoginParams("u1", "push-token-1", 0, 0, 0);
    }

    /** YunXinDepend.login as the host calls it; the service it starts runs until the socket is registered. */
    public void login() throws Exception {
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        YunXinDepend.getInstance().login();
        // This is the chat service the login asked for.
        Intent started = shadowOf(app).getNextStartedService();
        // Services are not run by themselves here, so the started Intent is fed to a ChatService
        // built by hand.
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        // Biz "0070" from u1 is the device register. Seeing it means the socket is registered.
        waitFor("the device register", () -> received("0070", "u1") != null);
        // the chat service syncs the group conversations 1 s after it connects; let that sync land
        // first, as it does before a user opens a group screen (landing later, it resets the user's role)
        waitFor("the group conversations", () -> !YxSwitchManager.getInstance().getGroupChatSwitch(app) || socket.groups().stream()
                .allMatch(g -> !g.members.contains("u1") || YXGroupChatDataBaseManager.queryGroupConversationByGroupId(app, g.id) != null));
    }

    /** A screen started with its Intent (created, started, resumed, visible); destroyed by close(). */
    public <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so close() tears the screen down.
        screens.add(screen);
        return screen;
    }

    /** Waits for the chat screens' loading cover (SuningBaseActivity's, over the whole window while they load) to go. */
    public static void waitUntilLoaded(Activity screen) throws InterruptedException {
        android.view.ViewGroup content = (android.view.ViewGroup) screen.findViewById(android.R.id.content);
        // The cover is taken as the first child of the last view in the content frame, so it must
        // still be the last view added.
        android.view.View cover = ((android.view.ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        waitFor("the loading cover to go", () -> cover.getVisibility() != android.view.View.VISIBLE);
    }

    /**
     * The group manager page as a touch on the group chat's title-bar button (navi_yi) opens it, once the chat has
     * the group's members (the page reads the user's role from them as it opens).
     */
    public GroupManagerActivity openManager(String groupId) throws Exception {
        GroupChatActivity chat = start(GroupChatActivity.class, new Intent().setClassName(app, GroupChatActivity.class.getName())
                .putExtra("groupId", groupId).putExtra("comeFrompage", "default")).get();
        TextView count = (TextView) chat.findViewById(R.id.chat_number);
        // The title shows the member count as "(n)", for example "(2)" for two members. It matches
        // only once the chat has loaded the group's members.
        waitFor("the group's members", () -> count.getText().toString().equals("(" + socket.group(groupId).members.size() + ")"));
        waitUntilLoaded(chat);
        // Tapped only after the cover is gone, since the cover lies over the whole window.
        Touch.tap(chat.findViewById(R.id.navi_yi));
        Intent manager = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals(groupId, manager.getStringExtra("groupId"));
        return start(GroupManagerActivity.class, manager).get();
    }

    public void close() throws Exception {
        // the screens' listeners sit in the chat's static notifiers: destroy the screens first
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        if (service != null) {
            // Destroyed after the screens and before the login state is cleared.
            service.destroy();
        }
        // Undoes each login setting made in the constructor, so the next test starts logged out.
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
        // The servers close last, after the screens and the service that talk to them.
        group.close();
        http.close();
        socket.close();
        // Cleared again so the next test does not pick up this test's database helper.
        forget(DataBaseOpenHelper.class, "helper");
    }

    /** The first packet of this biz that the socket stand-in read from the user, or null. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> received(String biz, String from) {
        // The first match in arrival order wins.
        for (Map<String, Object> packet : socket.received()) {
            Map<String, Object> head = (Map<String, Object>) packet.get("head");
            if (head != null && biz.equals(head.get("biz")) && from.equals(head.get("from"))) {
                return packet;
            }
        }
        return null;
    }

    /** The parameters of the last request to the group host for this path end, or null. */
    public Map<String, String> posted(String pathEnd) {
        Map<String, String> last = null;
        // The last match wins, so a repeated request reports its latest parameters.
        for (Map<String, String> p : group.posts()) {
            if (p.get("path").endsWith(pathEnd)) {
                last = p;
            }
        }
        return last;
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 s of wall time. Each round moves the main looper clock 200 ms and
        // sleeps 20 ms so socket and HTTP threads can run.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Another member on its own connection to the socket stand-in. */
    public static final class Peer implements AutoCloseable {
        final Socket socket;
        final DataOutputStream out;
        final DataInputStream in;

        public Peer(ChatSocketServer server, String userId) throws Exception {
            // The session is registered before connecting so the connect packet's session id is
            // accepted.
            server.addSession(userId, "s-" + userId);
            socket = new Socket("127.0.0.1", server.port());
            // A read blocks for at most 60 s, then throws.
            socket.setSoTimeout(60000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("userID", userId);
            body.put("sessionID", "s-" + userId);
            // Connects with biz "0006". read() takes the reply so later reads see only later
            // traffic.
            write("0006", "c-" + userId, userId, body);
            read();
        }

        public void write(String biz, String id, String from, Map<String, Object> body) throws Exception {
            Map<String, Object> head = new LinkedHashMap<>();
            head.put("id", id);
            head.put("biz", biz);
            head.put("type", "1");
            head.put("from", from);
            head.put("to", "");
            head.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
            // This also puts "time" into the caller's body map.
            body.put("time", head.get("date"));
            Map<String, Object> packet = new LinkedHashMap<>();
            packet.put("head", head);
            packet.put("body", body);
            byte[] data = new Gson().toJson(packet).getBytes(StandardCharsets.UTF_8);
            // Writes the 4-byte big-endian length, then the UTF-8 JSON: the frame the host's
            // length-prefixed pipeline expects.
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        public String read() throws Exception {
            // readFully blocks until the whole frame has arrived.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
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
        // Returns the previous value so close() can restore it.
        field.set(null, value);
        return old;
    }
}
