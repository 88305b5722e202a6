package com.mivaro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics servers (analytics host "stats.example", the APM collectors
 * "apm/log/dump.collector.example" and the IP service "ipservice.example"), run on 127.0.0.1.
 * It stores every request that it is sent (path, query, form fields, raw body) and answers:
 * GET .../conf/...Config.gif?i=KEY with the config it holds for KEY ("{}" when none),
 * POST /httpSampling.gif (the APM's sampling config) with the config held under {@link #APM_CONFIG}
 * plus the caller's address as "ip" and the server's clock as "serverTime" ("{}" when none),
 * GET /app/ip.do with the caller's address, any other request with 200 and "{}".
 */
public class StatsCollectorServer {

    /** One received request. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final byte[] body;
        public final Map<String, String> headers;

        Received(String method, String path, Map<String, String> query, Map<String, String> form, byte[] body,
                 Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
            this.headers = headers;
        }
    }

    /** The key of the APM's sampling config in {@link #putConfig}. */
    public static final String APM_CONFIG = "httpSampling";

    private final HttpServer server;
    private final List<Received> received = new ArrayList<>();
    private final Map<String, String> configs = new HashMap<>();

    public StatsCollectorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The SDK config the server hands out for an app key. */
    public void putConfig(String appKey, String json) {
        synchronized (configs) {
            configs.put(appKey, json);
        }
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Waits until a request whose path contains pathPart has arrived, or the time is up. */
    public List<Received> await(String pathPart, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        List<Received> found = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            found.clear();
            for (Received r : received()) {
                if (r.path.contains(pathPart)) {
                    found.add(r);
                }
            }
            if (found.size() >= count) {
                break;
            }
            Thread.sleep(20);
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
        }
        String type = headers.get("content-type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parseForm(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        synchronized (received) {
            received.add(new Received(ex.getRequestMethod(), path, query, form, body, headers));
        }

        String answer = "{}";
        if (path.endsWith("Config.gif")) {
            synchronized (configs) {
                String config = configs.get(query.get("i"));
                answer = config == null ? "{}" : config;
            }
        } else if (path.endsWith("/" + APM_CONFIG + ".gif")) {
            String config;
            synchronized (configs) {
                config = configs.get(APM_CONFIG);
            }
            if (config != null) {
                String rest = config.trim().substring(1).trim();
                answer = "{\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\",\"serverTime\":"
                        + System.currentTimeMillis() + (rest.startsWith("}") ? "" : ",") + rest;
            }
        } else if (path.endsWith("/app/ip.do")) {
            answer = "{\"ip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
