package com.mivaro.cloud.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's service-token API (ApiUrls.tokenUrl), on 127.0.0.1. It checks the
 * request's sign (MD5 of deviceId, package, version, deviceId, app key, random) against the app
 * it was made for, issues a new token valid for {@link #setValidMillis} and keeps it per device;
 * a wrong sign is refused with success=false.
 */
public class CloudServer {

    private final HttpServer server;
    private final String appKey;
    private final String packageName;
    private final String versionName;
    private final Map<String, String> tokens = new HashMap<>();
    private long validMillis = 2 * 60 * 60 * 1000L;
    private int requests;

    public CloudServer(String appKey, String packageName, String versionName) throws IOException {
        this.appKey = appKey;
        this.packageName = packageName;
        this.versionName = versionName;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/token/get", this::token);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setValidMillis(long validMillis) {
        this.validMillis = validMillis;
    }

    public synchronized int requests() {
        return requests;
    }

    public synchronized String tokenOf(String deviceId) {
        return tokens.get(deviceId);
    }

    private void token(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject params = readParams(exchange);
            String deviceId = params.optString("deviceId");
            String random = params.optString("random");
            String expected = md5(deviceId + packageName + versionName + deviceId + appKey + random);
            synchronized (this) {
                requests++;
                if (!expected.equals(params.optString("sign"))) {
                    answer.put("success", false).put("msg", "sign error");
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(deviceId, token);
                    String expire = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(System.currentTimeMillis() + validMillis));
                    answer.put("success", true).put("data", new JSONObject().put("token", token).put("expireTime", expire));
                }
            }
        } catch (JSONException e) {
            answer = new JSONObject();
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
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
            throw new IllegalStateException(e);
        }
    }

    static JSONObject readParams(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        }
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (pair.startsWith("postjson=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(9), "UTF-8"));
            }
        }
        return new JSONObject();
    }
}
