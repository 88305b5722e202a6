package com.mivaro.cloud.upload;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest {

    private HttpServer server;
    /**
     * The handler runs on the server's thread while the test reads on its own, hence a concurrent
     * list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the profile endpoint of the caller's choosing, here on this machine
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free loopback port; the URL reads it back from
        // getAddress().
        server.createContext("/api/user/upload", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Answers with a fixed-length success body so the upload completes.
            byte[] out = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** What UploadPersonalizedDataReceiver does with the profile it is handed. */
    @Test
    public void profileIsPostedAsJson() throws Exception {
        Map<String, Object> datas = new HashMap<>();
        datas.put("nickName", "Ann");
        datas.put("age", 30);
        DataUploader.upload(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/api/user/upload", datas);
        // Waits up to about 5 s (500 × 10 ms) for the post to arrive.
        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        // The body is form-encoded: the JSON follows "postjson=" (9 characters), URL-encoded.
        // Decoding it gives the map back.
        JSONObject posted = new JSONObject(URLDecoder.decode(body.substring(body.indexOf("postjson=") + 9), "UTF-8"));
        assertEquals("Ann", posted.getString("nickName"));
        assertEquals(30, posted.getInt("age"));
    }
}
