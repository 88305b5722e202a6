package com.mivaro.aiheadset.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the backend's account API (ApiUrls.userInfoUrl, /api/account/getUserInfo) on
 * 127.0.0.1: answers the profile of the user whose service token the request carries in its
 * BJDEV-TK header, from the users it holds ({@link #addUser}), as
 * {"status":"success","code":1000,"msg":"","userData":{...}}; a token it does not know is answered
 * with code 4110 (token expired), as the backend does. Keeps the tokens it was asked with.
 */
public class AccountServer {

    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The BJDEV-TK header of each request, in order ("" when there was none). */
    public final List<String> tokens = new CopyOnWriteArrayList<>();

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/account/getUserInfo", this::userInfo);
        server.start();
    }

    /** Scheme, host and port, to put where the app's host is. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A user, signed in with the service token {@code token}. */
    public void addUser(String token, String custNum, String username, String nickname, String uSex, String headImg)
            throws JSONException {
        users.put(token, new JSONObject().put("custNum", custNum).put("username", username)
                .put("nickname", nickname).put("uSex", uSex).put("headImg", headImg));
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("BJDEV-TK");
        tokens.add(token == null ? "" : token);
        JSONObject user = token == null ? null : users.get(token);
        JSONObject answer = new JSONObject();
        try {
            if (user == null) {
                answer.put("status", "fail").put("code", 4110).put("msg", "token expired");
            } else {
                answer.put("status", "success").put("code", 1000).put("msg", "").put("userData", user);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
