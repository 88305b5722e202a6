package com.mivaro.aiheadset.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's account API (ApiUrls.userInfoUrl, /api/account/getUserInfo) on
 * 127.0.0.1: answers the profile of the user whose service token the request carries in its
 * BJDEV-TK header, from the users it holds ({@link #addUser}), as
 * {"status":"success","code":1000,"msg":"","userData":{...}}; a token it does not know is answered
 * with code 4110 (token expired), as the backend does. Keeps the tokens it was asked with.
 * Feedback (UrlConstants.UPLOAD_FEEDBACK_IMG, FEEDBACK_SUBMIT): keeps the picture of an upload's
 * multipart field "file" and answers its address (served back by GET), {"success":true,"data":url}
 * (data null when there is no file); keeps each submitted feedback (the form field "postjson") and
 * answers its number.
 * Head image upload (UserInfoUrls.uploadHeadUrl, /api/member/uploadCustHead.do): keeps the image
 * posted as the form's "uploadImage" file for the user whose custNum the request's custno cookie
 * names, serves it at /head/n and makes it that user's headImg; no such user or no image fails.
 */
public class AccountServer {

    private final HttpServer server;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** The BJDEV-TK header of each request, in order ("" when there was none). */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    /** The uploaded feedback pictures, in order; picture i is served at /api/feedback/image/i. */
    public final List<byte[]> feedbackPictures = new CopyOnWriteArrayList<>();
    /** The submitted feedback, in order. */
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    /** The head images uploaded, in order; the n-th is served at /head/n. */
    public final List<byte[]> heads = new CopyOnWriteArrayList<>();

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/account/getUserInfo", this::userInfo);
        server.createContext("/api/feedback/uploadFeecbackImg", this::feedbackImage);
        server.createContext("/api/feedback/image/", exchange -> picture(exchange, "/api/feedback/image/", feedbackPictures, "image/png"));
        server.createContext("/api/feedback/submit", this::feedbackSubmit);
        server.createContext("/api/member/uploadCustHead.do", this::uploadHead);
        server.createContext("/head/", exchange -> picture(exchange, "/head/", heads, "image/jpeg"));
        server.start();
    }

    /** Scheme, host and port, to put where the app's host is. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void feedbackImage(HttpExchange exchange) throws IOException {
        byte[] picture = formFile(exchange, "file");
        JSONObject answer = new JSONObject();
        try {
            if (picture == null) {
                answer.put("success", false).put("code", 400).put("msg", "no file").put("data", JSONObject.NULL);
            } else {
                feedbackPictures.add(picture);
                answer.put("success", true).put("data", base() + "/api/feedback/image/" + (feedbackPictures.size() - 1));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Serves picture n of the list at prefix + n; another path gets 404. */
    private static void picture(HttpExchange exchange, String prefix, List<byte[]> pictures, String type)
            throws IOException {
        String index = exchange.getRequestURI().getPath().substring(prefix.length());
        byte[] picture = index.matches("\\d+") && Integer.parseInt(index) < pictures.size()
                ? pictures.get(Integer.parseInt(index)) : null;
        if (picture == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, type, picture);
        }
    }

    private void feedbackSubmit(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject feedback = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("postjson=")) {
                try {
                    feedback = new JSONObject(URLDecoder.decode(pair.substring(9), "UTF-8"));
                } catch (JSONException e) {
                    feedback = null;
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            if (feedback == null) {
                answer.put("success", false).put("code", 400).put("msg", "no feedback in postjson");
            } else {
                feedbacks.add(feedback);
                answer.put("success", true).put("code", 1000).put("msg", "").put("data", feedbacks.size());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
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

    private void uploadHead(HttpExchange exchange) throws IOException {
        String custNum = null;
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : cookies == null ? new String[0] : cookies.split(";\\s*")) {
            if (pair.startsWith("custno=")) {
                custNum = pair.substring(7);
            }
        }
        JSONObject user = null;
        for (JSONObject candidate : users.values()) {
            if (candidate.optString("custNum").equals(custNum)) {
                user = candidate;
            }
        }
        byte[] image = formFile(exchange, "uploadImage");
        JSONObject answer = new JSONObject();
        try {
            if (user == null) {
                answer.put("status", "fail").put("code", "NOT_LOGIN").put("msg", "not logged in");
            } else if (image == null || image.length == 0) {
                answer.put("status", "fail").put("code", "NO_IMAGE").put("msg", "no image");
            } else {
                heads.add(image);
                user.put("headImg", base() + "/head/" + (heads.size() - 1));
                answer.put("status", "success").put("code", "UPLOAD_CUSTHEAD_SUCCESS").put("msg", "");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The content of the multipart form's file field {@code name}, or null. */
    private static byte[] formFile(HttpExchange exchange, String name) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        // ISO-8859-1 keeps one char a byte, so the part's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + type.substring(at + 9)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}
