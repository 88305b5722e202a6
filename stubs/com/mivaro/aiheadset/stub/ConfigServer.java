package com.mivaro.aiheadset.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's config server (newsh/config/getConfigValue) on 127.0.0.1: answers the
 * values it holds for the comma-separated "keys" asked for (query or form body), as
 * {"code":"0","desc":"","data":{key:value}}; keeps the key lists it was asked for.
 */
public class ConfigServer {

    private final HttpServer server;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public ConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base address to hand to SmartHomeConfig.setServer (ends with /). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    /** The "keys" parameter of each getConfigValue request. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        if (!exchange.getRequestURI().getPath().endsWith("/newsh/config/getConfigValue")) {
            reply = "{}";
            send(exchange, 404, reply);
            return;
        }
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String keys = param(query, "keys");
        if (keys == null) {
            keys = param(body, "keys");
        }
        requests.add(keys);
        try {
            JSONObject data = new JSONObject();
            if (keys != null) {
                for (String key : keys.split(",")) {
                    if (values.containsKey(key)) {
                        data.put(key, values.get(key));
                    }
                }
            }
            reply = new JSONObject().put("code", "0").put("desc", "").put("data", data).toString();
        } catch (Exception e) {
            reply = "{\"code\":\"1000\",\"desc\":\"" + e.getMessage() + "\"}";
        }
        send(exchange, 200, reply);
    }

    private static String param(String text, String name) throws IOException {
        if (text == null) {
            return null;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
