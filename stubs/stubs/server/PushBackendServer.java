/*
 * Stand-in for the push backends of the "sit" environment (com.galvedor.lib.utils.YxUrlUtils):
 * the device gather host and the notice/statistics host, run over HTTP on 127.0.0.1. A device
 * startup report (1.0: Base64 JSON body, MD5 of the JSON in "auth") is checked, kept by its push
 * token, and answered with the device's token (the same token for the same push token); notice
 * statistics and push-switch posts are kept as they come.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushBackendServer {
    /** Device reports by push token. */
    public final Map<String, JSONObject> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> deviceTokens = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Notice statistics and switch posts, as they came. */
    public final List<String> notices = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                route(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                ex.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.endsWith("/gather/device/startup.do")) {
            String json;
            try {
                json = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                send(ex, new JSONObject().put("code", 1002).put("msg", "body is not Base64"));
                return;
            }
            if (!md5(json).equals(ex.getRequestHeaders().getFirst("auth"))) {
                send(ex, new JSONObject().put("code", 1001).put("msg", "auth check failed"));
                return;
            }
            JSONObject device = new JSONObject(json);
            String pushToken = device.optString("devicePushToken");
            devices.put(pushToken, device);
            String token = deviceTokens.computeIfAbsent(pushToken, t -> UUID.randomUUID().toString());
            send(ex, new JSONObject().put("code", 0).put("data", new JSONObject().put("suningToken", token)));
        } else if (path.endsWith("notice.do") || path.endsWith("pushSwitch.do") || path.endsWith("startup.do")) {
            notices.add(path + " " + body);
            send(ex, new JSONObject().put("code", 0));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
