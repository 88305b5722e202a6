package com.galvedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.galvedor.lib.bean.GalveDorConfig;
import com.galvedor.lib.bean.YxAppInfo;
import com.galvedor.lib.bean.YxMessage;
import com.galvedor.lib.inter.GalveDorReceiver;
import com.galvedor.lib.inter.GalveDorRegisterResultReceiver;
import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxGatherInfoReceiver;
import com.galvedor.lib.utils.YxUrlUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.PushBackendServer;

@RunWith(RobolectricTestRunner.class)
public class GalveDorManagerTest {
    private Application app;
    private final List<String> registered = new ArrayList<>();
    private final List<YxMessage> clicked = new ArrayList<>();
    /**
     * Gather callbacks arrive on another thread while the test thread polls this list, so a
     * concurrent list is used.
     */
    private final List<String> gathered = new CopyOnWriteArrayList<>();

    @Before
    public void initOnAXiaomiPhone() {
        app = RuntimeEnvironment.getApplication();
        // Set before initPush so that the initialisation sees this manufacturer.
        ShadowBuild.setManufacturer("Xiaomi");
        GalveDorManager.initPush(app, new GalveDorConfig.Builder("headset").setEnv("sit")
                .setDeviceType(new YxDeviceType() {
                    @Override public YxDevice umDevice() { return YxDevice.UMENG; }
                    @Override public YxDevice miDevice() { return YxDevice.MI; }
                    @Override public YxDevice hwDevice() { return YxDevice.HUAWEI; }
                    @Override public YxDevice mzDevice() { return YxDevice.MEIZU; }
                    @Override public YxDevice oppoDevice() { return YxDevice.OPPO; }
                    @Override public YxDevice vivoDevice() { return YxDevice.VIVO; }
                }).build(), new GalveDorRegisterResultReceiver() {
            @Override public void onPushRegisterSuccess(String token) { registered.add("ok:" + token); }
            @Override public void onPushRegisterFailure(String code, String msg) { registered.add("fail:" + code); }
        });
        GalveDorManager.setPushReceiver(new GalveDorReceiver() {
            @Override public Notification onNotification(Context c, YxMessage m) { return null; }
            @Override public void onNotificationClicked(Context c, YxMessage m) { clicked.add(m); }
            @Override public void onMessageReceive(Context c, YxMessage m) { }
        });
    }

    /**
     * Broadcasts are delivered on the main looper; idling it runs the receiver before the
     * assertions.
     */
    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void miPushRegistrationKeepsTheTokenAndAClickReachesTheApp() {
        // A register command with result 0 and one argument counts as success, and that argument
        // becomes the stored token.
        deliver(new Intent("com.xiaomi.mipush.ERROR").putExtra("key_command",
                new MiPushCommandMessage("register", 0, "", Collections.singletonList("mi-reg-1"))));
        assertEquals(Arrays.asList("ok:mi-reg-1"), registered);
        assertEquals("mi-reg-1", GalveDorManager.getCurrentToken(app));

        MiPushMessage message = new MiPushMessage();
        message.setTitle("New album");
        message.setDescription("Listen now");
        message.getExtra().put("YXInfo", "{\"message\":{\"customized\":{\"actionType\":\"2\","
                + "\"action\":\"http://127.0.0.1/page\",\"msg-id\":\"m1\"}}}");
        // A delivered message reaches onNotificationClicked. Its action type and action come from
        // the YXInfo extra's customized object, and its title from the message.
        deliver(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        assertEquals(1, clicked.size());
        assertEquals("2", clicked.get(0).getActionType());
        assertEquals("http://127.0.0.1/page", clicked.get(0).getAction());
        assertEquals("New album", clicked.get(0).getTitle());
    }

    @Test
    public void registrationWithoutAnIdIsAFailure() {
        // Result 0 with no argument fails with code -1. A nonzero result fails with that result as
        // the code.
        deliver(new Intent("com.xiaomi.mipush.ERROR").putExtra("key_command",
                new MiPushCommandMessage("register", 0, "", Collections.emptyList())));
        deliver(new Intent("com.xiaomi.mipush.ERROR").putExtra("key_command",
                new MiPushCommandMessage("register", 70000001, "timeout", null)));
        assertEquals(Arrays.asList("fail:-1", "fail:70000001"), registered);
    }

    private YxAppInfo deviceInfo(String pushToken) {
        YxAppInfo info = new YxAppInfo.DeviceInfoBuilder("1").appVersion("1.0").build();
        info.devicePushToken = pushToken;
        return info;
    }

    private void gather(YxAppInfo info) throws InterruptedException {
        GalveDorManager.gatherDeviceInfo(app, info, new YxGatherInfoReceiver() {
            @Override public void onGatherInfoSuccess(String token) { gathered.add("ok:" + token); }
            @Override public void onGatherInfoFailure(String reason) { gathered.add("fail:" + reason); }
        });
        // Waits up to 200 × 10 ms = 2 s for the first callback. If none comes, gathered stays
        // empty and get(0) below fails.
        for (int i = 0; i < 200 && gathered.isEmpty(); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void deviceReportIsSignedAndAnsweredWithTheDeviceToken() throws Exception {
        PushBackendServer server = new PushBackendServer();
        server.start(18083);
        // The config chose the "sit" environment, so reports go to sitServer, pointed here at the
        // local backend on the port just opened.
        YxUrlUtils.sitServer = "http://127.0.0.1:18083";
        try {
            gather(deviceInfo("mi-reg-1"));
        } finally {
            // Stopped in finally, so the last gather below finds no backend.
            server.stop();
        }
        assertTrue(gathered.toString(), gathered.get(0).startsWith("ok:"));
        // The backend keeps each report under its push token, with the app code given to the
        // config builder.
        assertEquals("headset", server.devices.get("mi-reg-1").getString("appCode"));
        assertEquals(2, server.devices.get("mi-reg-1").getInt("devicePushType"));

        // Without a push token nothing is sent; without the backend the network error comes back.
        gathered.clear();
        // An empty push token is refused before any request is made, with a reason starting with
        // "appInfo".
        gather(deviceInfo(""));
        assertTrue(gathered.get(0).startsWith("fail:appInfo"));
        gathered.clear();
        gather(deviceInfo("mi-reg-1"));
        assertTrue(gathered.get(0), gathered.get(0).contains("\"code\":-1"));
    }
}
