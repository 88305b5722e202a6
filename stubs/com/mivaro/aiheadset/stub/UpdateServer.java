package com.mivaro.aiheadset.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the update server on 127.0.0.1: holds the latest published app release (version,
 * mode, log, APK bytes) and the plugin (Haoting) notice. /api/appUpdate answers from the "sv"
 * (installed version) sent, with isupdate when the release is newer; the APK is served at
 * /apk/update.apk; /api/pluginUpdate answers the notice it holds. Keeps the paths asked for.
 * Headset firmware: /api/romUpdate answers from the firmware published for the "modeId" sent, with
 * isupdate and the file (served at /rom/&lt;modeId&gt;.bin) when it is newer than "sv".
 */
public class UpdateServer {

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String versionName;
    private int mode;
    private String log;
    private byte[] apk;
    private JSONObject plugin;
    private final java.util.Map<String, Object[]> roms = new java.util.HashMap<>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void publish(String versionName, int mode, String log, byte[] apk) {
        this.versionName = versionName;
        this.mode = mode;
        this.log = log;
        this.apk = apk;
    }

    public synchronized void publishPlugin(int mode, String appUrl, String updateLog) throws Exception {
        plugin = new JSONObject().put("mode", mode).put("appUrl", appUrl).put("updateLog", updateLog);
    }

    /** The latest firmware of a headset model (its modeId): version, log, file. */
    public synchronized void publishRom(String modeId, String versionName, String log, byte[] bin) {
        roms.put(modeId, new Object[]{versionName, log, bin});
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestURI().toString());
        try {
            if (path.endsWith("/api/appUpdate")) {
                String sv = param(exchange.getRequestURI().getRawQuery(), "sv");
                JSONObject app = new JSONObject().put("isupdate", false);
                if (versionName != null && newer(versionName, sv)) {
                    app.put("isupdate", true).put("version_name", versionName).put("mode", mode)
                            .put("update_log", log).put("update_url", base() + "/apk/update.apk")
                            .put("md5", md5(apk)).put("size", apk.length / 1024f / 1024f);
                }
                send(exchange, 200, new JSONObject().put("code", 0).put("message", "")
                        .put("data", new JSONObject().put("app_update", app)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/api/romUpdate")) {
                String modeId = param(exchange.getRequestURI().getRawQuery(), "modeId");
                Object[] rom = roms.get(modeId);
                JSONObject data = new JSONObject().put("isupdate", false);
                if (rom != null && newer((String) rom[0], param(exchange.getRequestURI().getRawQuery(), "sv"))) {
                    byte[] bin = (byte[]) rom[2];
                    data.put("isupdate", true).put("version_name", rom[0]).put("update_log", rom[1])
                            .put("files", new org.json.JSONArray().put(new JSONObject().put("update_url", base() + "/rom/" + modeId + ".bin")
                                    .put("md5", md5(bin)).put("size", bin.length / 1024f / 1024f)));
                }
                send(exchange, 200, new JSONObject().put("code", 0).put("message", "").put("data", data)
                        .toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/rom/") && roms.containsKey(path.substring(5, path.length() - 4))) {
                send(exchange, 200, (byte[]) roms.get(path.substring(5, path.length() - 4))[2]);
            } else if (path.endsWith("/api/pluginUpdate")) {
                JSONObject reply = new JSONObject().put("success", true).put("code", 0);
                if (plugin != null) {
                    reply.put("data", plugin);
                }
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/apk/update.apk") && apk != null) {
                send(exchange, 200, apk);
            } else {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** True when dotted version a is above b (a missing b counts as older). */
    private static boolean newer(String a, String b) {
        if (b == null || b.isEmpty()) {
            return true;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(pair.substring(0, eq))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
