package com.mivaro.mobile.yunxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.network.socket.core.AddressManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.stub.ChatHttpServer;
import com.mivaro.mobile.yunxin.stub.ChatSocketServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * For the chat screens' tests: the chat stand-ins on 127.0.0.1 with the chat config pointed at them,
 * user u1 logged in to the host and to the chat (YunXinDepend.login, the service it starts), and
 * other users that send u1 messages over their own socket.
 */
public final class ChatHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ChatSocketServer socket;
    public final ChatHttpServer http;
    /**
     * Original values of the YunxinEnvConfig statics that were changed, keyed by field name, for
     * close() to put back.
     */
    private final Map<String, Object> savedStatics = new HashMap<>();
    /**
     * Original URLs of the config instance fields that were rewritten, for close() to put back.
     */
    private final Map<Field, Object> savedUrls = new HashMap<>();
    private ServiceController<ChatService> service;
    /**
     * Newest first, so close() destroys screens in the reverse order of their start.
     */
    private final java.util.List<ActivityController<?>> activities = new java.util.ArrayList<>();

    public ChatHost() throws Exception {
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        // Clears the static database helper, so this test does not reuse one left by an earlier
        // test.
        forget(DataBaseOpenHelper.class, "helper");
        // Robolectric's device reports no free memory; the image loader sizes its cache from it
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256L << 20 = 268,435,456 bytes.
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        socket = new ChatSocketServer();
        http = new ChatHttpServer(socket);
        YunxinChatConfig config = YunxinChatConfig.getInstance(app);
        for (String name : new String[]{"chatTimelyConnectHost", "chatTimelyConnectHostBak1", "chatTimelyConnectHostBak2",
                "chatTimelyConnectHostBak3", "chatTimelyConnectHostBak4"}) {
            savedStatics.put(name, setStatic(name, "127.0.0.1"));
        }
        savedStatics.put("chatTimelyConnectPort", setStatic("chatTimelyConnectPort", socket.port()));
        savedStatics.put("chatTimelyConnectPortBak", setStatic("chatTimelyConnectPortBak", socket.port()));
        // Runs after the host and port statics change so it reads the new values. close() calls it
        // again after restoring them.
        AddressManager.init();
        forgetEarlierConnection();
        // Every instance String field holding an http or https URL gets its scheme and host
        // swapped for http.url(), keeping the path. Static and non-String fields are skipped; the
        // statics are set by name above.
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
        // The auth manager gets the application as its context before its user service is used.
        Field context = SuningAuthManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SuningAuthManager.getInstance(), app);
        // u1 is logged in on the host side: the customer number, the login state, the user bean
        // and the chat login parameters. close() undoes each of them.
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "u1");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        UserInfoBean user = new UserInfoBean();
        user.setCustNum("u1");
        user.setNickname("Ann");
        YXUserService.getInstance().setParams(user);
        YunXinConfig.getInstance().setLoginParams("u1", "push-token-1", 0, 0, 0);
    }

    /** YunXinDepend.login as the host calls it after its login; the service it starts is run until registered. */
    public void login() throws Exception {
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        YunXinDepend.getInstance().login();
        // Login must start exactly ChatService. Robolectric only records the start, so the service
        // is built and driven by hand with start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        waitFor("the device register", () -> received("0070", "u1"));
    }

    /** A vendor push (MessageSource MiPush) restarts the running chat service, which pulls the pushes. */
    public void vendorPushWakeUp() {
        // Start id 2 follows the first start made in login().
        service.withIntent(new Intent(app, ChatService.class).putExtra("MessageSource", "MiPush")).startCommand(0, 2);
    }

    /** Starts a screen with the intent that opened it; close() destroys it (its listeners unregister). */
    public <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(0, controller);
        return controller.get();
    }

    public void close() throws Exception {
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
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

    /** Another user connects and sends one packet; the host's reply is returned. */
    public String sendFrom(String userId, String biz, String id, String to, String... body) throws Exception {
        socket.addSession(userId, "s-" + userId);
        try (Socket peer = new Socket("127.0.0.1", socket.port())) {
            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            DataInputStream in = new DataInputStream(peer.getInputStream());
            write(out, head("0006", "c-" + id, userId, ""), body("userID", userId, "sessionID", "s-" + userId));
            // The reply to the auth packet is read and dropped. The reply to the next packet is
            // the one returned. The socket closes on return.
            read(in);
            write(out, head(biz, id, userId, to), body(body));
            return read(in);
        }
    }

    @SuppressWarnings("unchecked")
    public boolean received(String biz, String from) {
        for (Map<String, Object> packet : socket.received()) {
            Map<String, Object> head = (Map<String, Object>) packet.get("head");
            if (head != null && biz.equals(head.get("biz")) && from.equals(head.get("from"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other tests' loops, this one throws after 60 s. idleFor moves the main looper's
     * clock 200 ms per round, so delayed posts also fire.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /**
     * Sets a static field to null; the field must be static.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The chat connection is process-wide: it goes back first to the last address it reached (an
     * earlier test's stand-in, which may still be up) and skips auth while an earlier one is unanswered.
     */
    public static void forgetEarlierConnection() {
        ConnectionManager manager = ConnectionManager.getInstance();
        ReflectionHelpers.setField(manager.getConnection(), "lastSuccessHostAddress", null);
        ReflectionHelpers.setField(manager, "authSuccessAddress", null);
        // A leftover retry count or an auth still marked as running would change how the new
        // connection starts.
        ReflectionHelpers.setField(manager, "connectPortRetryCount", 0);
        ReflectionHelpers.setField(manager, "isSessionAuthing", false);
        manager.setUserDisable(false);
    }

    /**
     * Returns the old value, so the caller can keep it for restoring.
     */
    private static Object setStatic(String name, Object value) throws Exception {
        Field field = YunxinEnvConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Keys in insertion order: id, biz, type "1", from, to, and the send time with milliseconds.
     */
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

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException. "time"
     * is always added last and replaces any "time" passed in.
     */
    private static Map<String, Object> body(String... pairs) {
        Map<String, Object> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        body.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new Date()));
        return body;
    }

    /**
     * One frame is a 4-byte big-endian length, counted in UTF-8 bytes and not chars, followed by
     * the JSON. A 10-byte body is sent as 00 00 00 0A and then the 10 bytes.
     */
    private static void write(DataOutputStream out, Map<String, Object> head, Map<String, Object> body) throws Exception {
        Map<String, Object> packet = new LinkedHashMap<>();
        packet.put("head", head);
        packet.put("body", body);
        byte[] data = new Gson().toJson(packet).getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    /**
     * Reads one frame. readFully blocks until the whole body arrives, and throws EOFException if
     * the peer closes first.
     */
    private static String read(DataInputStream in) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }
}
