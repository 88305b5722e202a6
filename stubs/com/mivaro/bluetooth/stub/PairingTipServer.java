package com.mivaro.bluetooth.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the backend's pairing-tip API (ApiUrls.deviceAddTipUrl), on 127.0.0.1: answers a
 * GET for modelId and productId with the connection steps it holds for that product
 * ({@link #setTips}: the backend's step records, addName/addSort/tipPicInterval/tipPic/tip);
 * a product it holds none for fails with success=false.
 */
public class PairingTipServer {

    private final HttpServer server;
    private final Map<String, JSONArray> tips = new HashMap<>();

    public PairingTipServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/device/addTip", this::addTip);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setTips(String modelId, String productId, JSONArray steps) {
        tips.put(modelId + "/" + productId, steps);
    }

    private void addTip(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            JSONArray steps;
            synchronized (this) {
                steps = tips.get(query.get("modelId") + "/" + query.get("productId"));
            }
            if (steps != null) {
                answer.put("success", true).put("data", steps);
            } else {
                answer.put("success", false).put("msg", "no tips");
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
}
