package com.mivaro.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivaro.aiheadset.LoginLeftovers;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.mqtt.stub.MqttAccountServer;
import com.mivaro.mqtt.stub.MqttBroker;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopbackend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push service connects to a local broker. After login it subscribes, and it rebroadcasts an
 * unexpired "001" instruction as OTHER_LOGIN.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttMessageServiceTest {

    private MqttBroker broker;
    private MqttAccountServer accounts;
    private ShopBackend passport;
    private String passportUrl;
    private Application app;
    private ServiceController<MqttMessageService> service;
    private final List<MqttResponseBean> otherLogins = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        broker = new MqttBroker();
        accounts = new MqttAccountServer(broker);
        app = RuntimeEnvironment.getApplication();
        LoginLeftovers.clear();
        shadowOf(app).clearStartedServices(); // the Application's own start (the voice service)
        // The account API host is rewritten to the local stub, which subscribes clients on the
        // broker.
        SuningCaller.getInstance().setHttpUrlModifier(url -> url.replace("https://earphone-api.vendor.example", accounts.base()));
        ApiUrls.MQTT_SERVER_URI = broker.uri();
        // the broadcast also reaches the manifest's LoginWatcherReceiver, which logs out at the passport
        passport = new ShopBackend(new File("stubs/shopbackend/shop-data.json"));
        // These are static fields shared by every test in the process, so the old value is kept
        // for tearDown.
        passportUrl = SuningUrl.PASSPORT_SUNING_COM;
        SuningUrl.PASSPORT_SUNING_COM = passport.url();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each broadcast's params so tests can count them and read their fields.
                otherLogins.add(intent.getParcelableExtra("params"));
            }
        }, new IntentFilter("com.mivaro.aiheadset.action.OTHER_LOGIN"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        // The service is null if the test failed before start() ran.
        if (service != null) {
            service.destroy();
        }
        SuningCaller.getInstance().setHttpUrlModifier(null);
        SuningUrl.PASSPORT_SUNING_COM = passportUrl;
        passport.stop();
        accounts.stop();
        broker.stop();
    }

    /** What LoginWatcherReceiver does: startMqttService; the system then runs the service. */
    private void start(boolean isLogin, String custNum) {
        assertTrue(MqttMessageService.startMqttService(app, isLogin, custNum));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.aiheadset.action.MQTT", started.getAction());
        // The first start creates the service. Later starts hand the running one a new intent, as
        // the system would.
        if (service == null) {
            service = Robolectric.buildService(MqttMessageService.class, started).create();
        } else {
            service.withIntent(started);
        }
        // Flags 0, startId 1.
        service.startCommand(0, 1);
    }

    private static void await(BooleanSupplier done) {
        // Waits at most 1000 rounds of 10 ms, about 10 s. Each round idles the main looper so work
        // the service posts there can run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * LoginWatcherReceiver's answer to the broadcast ends with the logout screen's start; waiting for it
     * keeps the logout (and the LOGOUT broadcast that restarts this service as a guest) in this test.
     */
    private void awaitKickOut() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    private void publish(String clientId, String json) throws Exception {
        // The publisher needs its own broker account, separate from the app's client.
        broker.addUser("backend", "secret");
        MqttClient publisher = new MqttClient(broker.uri(), "backend-pub", new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("backend");
        options.setPassword("secret".toCharArray());
        publisher.connect(options);
        // QoS 1, and not retained, so a later subscriber doesn't receive the instruction again.
        publisher.publish(MqttAccountServer.topicOf(clientId), json.getBytes("UTF-8"), 1, false);
        publisher.disconnect();
        publisher.close();
    }

    @Test
    public void loggedInElsewhereMessageIsBroadcast() throws Exception {
        start(true, "7012345678");
        await(() -> !accounts.subscribedClients().isEmpty());
        String clientId = accounts.subscribedClients().get(0);
        // The client id is "002" followed by 20 hex characters.
        assertTrue(clientId.matches("002[0-9a-f]{20}"));
        assertTrue(broker.isConnected(clientId));

        publish(clientId, "{\"ins\":\"001\",\"expireTime\":\"2099-01-01 00:00:00\",\"appplt\":\"ios\",\"loginTime\":\"2026-12-13 10:00:00\"}");
        await(() -> otherLogins.size() == 1);
        assertEquals("001", otherLogins.get(0).getIns());
        assertEquals("ios", otherLogins.get(0).getAppplt());
        assertEquals("2026-12-13 10:00:00", otherLogins.get(0).getLoginTime());
        awaitKickOut();
    }

    @Test
    public void expiredAndOtherInstructionsAreDropped() throws Exception {
        start(true, "7012345678");
        await(() -> !accounts.subscribedClients().isEmpty());
        String clientId = accounts.subscribedClients().get(0);
        publish(clientId, "{\"ins\":\"001\",\"expireTime\":\"2000-01-01 00:00:00\",\"appplt\":\"expired\"}");
        // Only the third message may pass: the first has expired and the second's instruction is
        // not "001".
        publish(clientId, "{\"ins\":\"002\",\"expireTime\":\"2099-01-01 00:00:00\",\"appplt\":\"other\"}");
        publish(clientId, "{\"ins\":\"001\",\"expireTime\":\"2099-01-01 00:00:00\",\"appplt\":\"last\"}");
        await(() -> !otherLogins.isEmpty());
        // A further idle gives any wrongly passed message time to arrive before the count is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(1, otherLogins.size());
        assertEquals("last", otherLogins.get(0).getAppplt());
        awaitKickOut();
    }

    @Test
    public void guestConnectsWithoutSubscribeAndLoginMakesANewClient() {
        start(false, null);
        // a guest is connected but not put on a push topic
        // the sandbox's device has no id, so the guest id is the fixed fallback
        String guestId = "002suningaihead";
        await(() -> broker.isConnected(guestId));
        assertTrue(accounts.subscribedClients().isEmpty());

        // logging in flips the state: a new client id (custNum + device) that is subscribed
        start(true, "7012345678");
        await(() -> !accounts.subscribedClients().isEmpty());
        assertNotEquals(guestId, accounts.subscribedClients().get(0));
        // After login, the guest client is disconnected from the broker.
        await(() -> !broker.isConnected(guestId));
    }
}
