package com.obdelia.letingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obdelia.letingsdk.helper.CommonDefine;
import com.obdelia.letingsdk.helper.auth.AuthClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.server.MediaServiceServer;

@RunWith(RobolectricTestRunner.class)
public class ObdeliaSdkTest {
    private MediaServiceServer server;
    private SSLSocketFactory oldFactory;
    private final List<Boolean> feedback = new ArrayList<>();
    private final List<Object[]> states = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MediaServiceServer(new File("stubs/data/media-service.json"), 3600);
        String base = server.start();
        // baseUrl is a static field, hence the null target. It is pointed at the local server
        // before any request.
        Field f = AuthClient.class.getDeclaredField("baseUrl");
        f.setAccessible(true);
        f.set(null, base);
        // The previous default is kept so that @After can restore it. Until then, every HTTPS
        // connection in the process uses the local server's client context.
        oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
    }

    @After
    public void stopServer() {
        // The SDK is a singleton, so it is released before the next test calls init again. The
        // socket factory is restored before the server goes down.
        ObdeliaSdk.getInstance().release();
        HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        server.stop();
    }

    private void init(String appId, String secret) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObdeliaSdk.getInstance().init(app, appId, secret, "", feedback::add);
        waitFor(feedback);
    }

    private Object[] request(String playId) throws Exception {
        // Only the body and the state are kept; the id is ignored.
        ObdeliaSdk.getInstance().request(playId, (body, state, id) -> states.add(new Object[]{body, state}));
        waitFor(states);
        // Removed so that the next request waits for its own answer.
        return states.remove(0);
    }

    private static void waitFor(List<?> list) throws InterruptedException {
        // Up to 3000 × 20 ms, about 60 s, idling the main looper so posted callbacks run.
        for (int i = 0; i < 3000 && list.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", !list.isEmpty());
    }

    @Test
    public void authorisesThenResolvesPlayUrl() throws Exception {
        init("headset-app", "headset-secret");
        assertEquals(Boolean.TRUE, feedback.get(0));
        Object[] result = request("1001");
        assertEquals(CommonDefine.HTTP_STATE.STATE_SUCCESS, result[1]);
        JSONObject body = new JSONObject((String) result[0]);
        assertEquals("http://127.0.0.1/audio/1001.mp3", body.getJSONObject("data").getString("url"));
    }

    @Test
    public void refusedAppAndUnknownMediaEndInErrors() throws Exception {
        // The auth answer is judged by its transport alone, so init reports success; the empty
        // token then makes the play request re-authorise once, be refused again and fail.
        init("headset-app", "wrong-secret");
        assertEquals(CommonDefine.HTTP_STATE.STATE_ERROR, request("1001")[1]);

        // Init again on the same singleton after the refused one. This time the media id is
        // unknown.
        init("headset-app", "headset-secret");
        assertEquals(CommonDefine.HTTP_STATE.STATE_ERROR, request("9999")[1]);
    }
}
