package com.mivaro.mqtt.stub;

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
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the backend's MQTT account API (ApiUrls.MQTT_GUEST_USER_URL, MQTT_LOGIN_USER_URL,
 * MQTT_SUBSCRIBE_URL), on 127.0.0.1: it issues a user name and password for the posted client
 * ("postjson" body) and registers them with the broker; subscribe puts the posted client id on
 * its push topic "client/&lt;clientId&gt;" in the broker.
 */
public class MqttAccountServer {

    private final HttpServer server;
    private final MqttBroker broker;
    private final List<String> subscribed = new ArrayList<>();

    public MqttAccountServer(MqttBroker broker) throws IOException {
        this.broker = broker;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/mqtt/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The client ids the subscribe API was called for, in order. */
    public synchronized List<String> subscribedClients() {
        return new ArrayList<>(subscribed);
    }

    public static String topicOf(String clientId) {
        return "client/" + clientId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject params = readParams(exchange);
            String clientId = params.optString("clientId");
            String path = exchange.getRequestURI().getPath();
            if (clientId.isEmpty()) {
                answer.put("success", false).put("msg", "clientId missing");
            } else if (path.endsWith("/guestUser") || path.endsWith("/loginUser")) {
                String user = (path.endsWith("/guestUser") ? "guest-" : "user-") + clientId;
                String password = UUID.randomUUID().toString();
                broker.addUser(user, password);
                answer.put("success", true).put("data", new JSONObject().put("username", user).put("password", password));
            } else if (path.endsWith("/subscribe")) {
                broker.subscribe(clientId, topicOf(clientId));
                synchronized (this) {
                    subscribed.add(clientId);
                }
                answer.put("success", true);
            } else {
                answer.put("success", false).put("msg", "unknown api");
            }
        } catch (JSONException e) {
            answer = new JSONObject();
            try {
                answer.put("success", false).put("msg", "bad body");
            } catch (JSONException ignored) {
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject readParams(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        }
        String body = bytes.toString("UTF-8");
        for (String pair : body.split("&")) {
            if (pair.startsWith("postjson=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(9), "UTF-8"));
            }
        }
        return new JSONObject();
    }
}
