package com.mivaro.aiheadset.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.stub.AccountServer;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.login.SuningAuthManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.config.YunxinEnvConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.network.socket.core.AddressManager;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.mobile.yunxin.stub.ChatHttpServer;
import com.mivaro.mobile.yunxin.stub.ChatSocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The yunxin-common chat login: the login part's LOGIN_SUCCESS broadcast reaches
 * the manifest's LoginWatcherReceiver, which hands the service token (BJDEV-TK) to
 * PushManager2.loginYunXin: the user's profile is read from the account API with that token, and the
 * chat service it starts connects to the chat socket as that user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWatcherReceiverTest {

    private Application app;
    private ChatSocketServer socket;
    private ChatHttpServer http;
    private AccountServer account;
    private ServiceController<ChatService> service;
    private final Map<String, Object> savedStatics = new HashMap<>();
    private final Map<Field, Object> savedUrls = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoginLeftovers.clear();
        forgetChatDatabase();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        socket = new ChatSocketServer();
        http = new ChatHttpServer(socket);
        // the chat hosts (YunxinEnvConfig) and the backend's host point at the stand-ins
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
        account = new AccountServer();
        account.addUser("tk-1", "u1", "ann", "Ann", "2", "");
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", account.base()));
        // the host login that precedes its LOGIN_SUCCESS: the session and the service token
        SuningSP.getInstance().putPreferencesVal("logonCustnum", "u1");
        SuningAuthManager.getInstance().getUserService().setLoginState(true);
        HeadsetPrefs.setBjdevToken(app, "tk-1");
        // the login also starts the Bluetooth manager, which asks for the phone's audio profiles
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
        // the logout the app makes undoes what the login set up
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGOUT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        LoginLeftovers.clear(); // the login's device list requests, if still unanswered
        SuningCaller.getInstance().setHttpUrlModifier(null);
        SuningAuthManager.getInstance().getUserService().setLoginState(false);
        SuningSP.getInstance().removeSP("logonCustnum");
        HeadsetPrefs.setBjdevToken(app, null);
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
        account.stop();
        http.close();
        socket.close();
        forgetChatDatabase();
    }

    private static void forgetChatDatabase() throws Exception {
        Field field = DataBaseOpenHelper.class.getDeclaredField("helper");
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

    private final java.util.List<Intent> otherStarts = new java.util.ArrayList<>();

    /** The next service started for the chat, keeping the other services the login starts. */
    private Intent startedChatService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && ChatService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            otherStarts.add(started);
        }
        return null;
    }

    @Test
    public void loginSuccessLogsTheUserIntoTheChatWithTheServiceToken() throws Exception {
        app.sendBroadcast(new Intent("com.mivaro.aiheadset.action.LOGIN_SUCCESS").setPackage(app.getPackageName()));
        Intent[] chat = new Intent[1];
        waitFor("the chat service start", () -> (chat[0] = startedChatService()) != null);
        assertEquals("tk-1", account.tokens.get(0));
        assertEquals("tk-1", YunXinConfig.getInstance().getThirdToken());
        // The login also starts MQTT for the user and the favourites sync
        Intent mqtt = otherStarts.stream().filter(i -> "com.mivaro.aiheadset.action.MQTT".equals(i.getAction())).findFirst().get();
        assertTrue(mqtt.getBooleanExtra("isLogin", false));
        assertEquals("u1", mqtt.getStringExtra("custNum"));
        Intent sync = otherStarts.stream().filter(i -> "com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION".equals(i.getAction())).findFirst().get();
        assertEquals("u1", sync.getStringExtra("custNum"));

        service = Robolectric.buildService(ChatService.class, chat[0]).create().startCommand(0, 1);
        // the profile read with the token is the chat user
        waitFor("the socket connect", () -> received("0006", "u1"));
        assertTrue(http.requests().stream().anyMatch(r -> r.contains("/auth/customerIdentity.htm")
                && r.contains("userId=u1") && r.contains("thirdToken=tk-1")));
    }
}
