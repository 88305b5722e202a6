/*
 * Stand-in for the radio open API host (fm.qingting.qtsdk.net.ApiConfig.baseUrl), its audio
 * streams and its usage-log collector (fm.qingting.qtsdk.LogReporter.logApiUrl), run over HTTP on
 * 127.0.0.1. From its data file (stubs/data/radio-api.json) it knows the registered app keys, the
 * editions of each channel and program, the audio files it serves and the log key. It issues an
 * access token to a registered app, answers stream requests only for a token it issued, keeps every
 * log record posted to /media/v7/logger, and accepts a usage-log upload only when its HMAC-MD5
 * (over body and timestamp, with the log key) checks out.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RadioApiServer {
    private final JSONObject data;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    /** Records posted to /media/v7/logger, as JSON text. */
    public final List<String> apiLogs = Collections.synchronizedList(new ArrayList<>());
    /** Usage-log uploads whose signature checked out: the X-QT-sec4 kind and the body size. */
    public final List<String> usageLogs = Collections.synchronizedList(new ArrayList<>());
    /** Audio paths requested, in order. */
    public final List<String> audioRequests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String base;

    public RadioApiServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one); returns the base URL, ending in "/". */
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
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.equals("/auth/v7/access")) {
            JSONObject params = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (!contains(data.getJSONArray("apps"), params.optString("client_id"))) {
                sendJson(ex, error(10001, "invalid client"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            sendJson(ex, new JSONObject().put("errcode", 0).put("data",
                    new JSONObject().put("access_token", token).put("expires_in", 7200)));
        } else if (path.startsWith("/media/v7/audiostream/")) {
            if (!tokens.contains(ex.getRequestHeaders().getFirst("QT-Access-Token"))) {
                sendJson(ex, error(10024, "invalid token"));
                return;
            }
            String[] parts = path.split("/");
            // .../channellives/{id} or .../channelondemands/{cid}/programs/{pid}
            JSONArray editions = parts[4].equals("channellives")
                    ? data.getJSONObject("channels").optJSONArray(parts[5])
                    : data.getJSONObject("programs").optJSONArray(parts[5] + "/" + parts[7]);
            if (editions == null) {
                sendJson(ex, error(20001, "no such media"));
                return;
            }
            JSONArray out = new JSONArray(editions.toString().replace("{base}", base));
            sendJson(ex, new JSONObject().put("errcode", 0).put("data", new JSONObject().put("editions", out)));
        } else if (path.equals("/media/v7/logger")) {
            apiLogs.add(new String(body, StandardCharsets.UTF_8));
            sendJson(ex, new JSONObject().put("errcode", 0));
        } else if (path.equals("/logger.php")) {
            String time = ex.getRequestHeaders().getFirst("X-QT-sec3");
            String sign = ex.getRequestHeaders().getFirst("X-QT-sec2");
            if (time == null || sign == null || !sign.equals(hmac(body, time))) {
                ex.sendResponseHeaders(403, -1);
                return;
            }
            usageLogs.add(ex.getRequestHeaders().getFirst("X-QT-sec4") + ":" + body.length);
            ex.sendResponseHeaders(200, -1);
        } else if (path.startsWith("/audio/")) {
            String name = path.substring("/audio/".length());
            audioRequests.add(name);
            if (!contains(data.getJSONArray("audio"), name)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] audio = new byte[16 * 1024];
            ex.getResponseHeaders().add("Content-Type", "audio/aac");
            ex.sendResponseHeaders(200, audio.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(audio);
            }
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private String hmac(byte[] body, String time) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(data.getString("logKey").getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            mac.update(body);
            mac.update(time.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }

    private static void sendJson(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
