package com.mivaro.smarthome.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the smart-home cloud (SmartHomeConfig's hosts), run on 127.0.0.1. Parameters come as
 * form fields or as one JSON object. It keeps family members per family and the bind-error reports
 * it is sent:
 * shsys/cc/api/v4/addFamilyMember (familyId, memberName), queryFamilyMemberList (familyId),
 * deleteFamilyMember (familyId, memberId); newsh/feedback/reportBindErrorMsg (stores the body);
 * open/api/v4/getKey (a new key each time); cloudfix/modifyMcName.do (userId, mcId, mcAlias, modelId,
 * modelType, deviceId: keeps the device's name and model under its mcId); shcss-web/push/sub.do and
 * push/unloginSub.do (keep each push subscription sent, signed-in or not); report/actReport.htm and
 * report/logReport.htm (keep each of the "events" sent: behaviour and bind-error reports);
 * open/api/v4/unbind (mcId, userId: removes the user's bound device, else code 1002) and unshare (mcId
 * of a bound device, else code -1 with a desc). Replies {"code":"0","desc":..,"data":..}; a missing
 * parameter or member gives another code.
 */
public class SmartHomeCloudServer {

    private final HttpServer server;
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    private final List<JSONObject> bindErrorReports = new ArrayList<>();
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final List<String> subscriptions = new ArrayList<>();
    private final Map<String, List<JSONObject>> reports = new LinkedHashMap<>();
    private final Map<String, String> boundDevices = new LinkedHashMap<>();
    private int keysIssued;
    private int nextMemberId = 1;

    public SmartHomeCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<JSONObject> bindErrorReports() {
        return new ArrayList<>(bindErrorReports);
    }

    /** What the cloud holds for a device (its fields as last sent), or null. */
    public synchronized Map<String, String> device(String mcId) {
        return devices.get(mcId);
    }

    /** Each push subscription received: "sub " or "unloginSub " + the body sent. */
    public synchronized List<String> subscriptions() {
        return new ArrayList<>(subscriptions);
    }

    /** The events received by a report page ("actReport.htm", "logReport.htm"), in order. */
    public synchronized List<JSONObject> reports(String page) {
        List<JSONObject> list = reports.get(page);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    /** A device bound to a user, as the cloud holds it (mcId -> userId). */
    public synchronized void addBoundDevice(String mcId, String userId) {
        boundDevices.put(mcId, userId);
    }

    public synchronized boolean isBound(String mcId) {
        return boundDevices.containsKey(mcId);
    }

    public synchronized int keysIssued() {
        return keysIssued;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = params(body);
        JSONObject reply;
        try {
            if (path.endsWith("/addFamilyMember")) {
                String familyId = params.get("familyId");
                if (familyId == null || params.get("memberName") == null) {
                    reply = answer("1001", "familyId and memberName are required", null);
                } else {
                    String memberId = String.valueOf(nextMemberId++);
                    family(familyId).put(memberId, params.get("memberName"));
                    reply = answer("0", "", new JSONObject().put("memberId", memberId));
                }
            } else if (path.endsWith("/queryFamilyMemberList")) {
                if (params.get("familyId") == null) {
                    reply = answer("1001", "familyId is required", null);
                } else {
                    JSONArray list = new JSONArray();
                    for (Map.Entry<String, String> e : family(params.get("familyId")).entrySet()) {
                        list.put(new JSONObject().put("memberId", e.getKey()).put("memberName", e.getValue()));
                    }
                    reply = answer("0", "", list);
                }
            } else if (path.endsWith("/deleteFamilyMember")) {
                Map<String, String> family = members.get(params.get("familyId"));
                if (family == null || family.remove(params.get("memberId")) == null) {
                    reply = answer("1003", "no such member", null);
                } else {
                    reply = answer("0", "", null);
                }
            } else if (path.endsWith("/feedback/reportBindErrorMsg")) {
                bindErrorReports.add(new JSONObject(body));
                reply = answer("0", "", null);
            } else if (path.endsWith("/modifyMcName.do")) {
                String mcId = params.get("mcId");
                if (mcId == null || mcId.isEmpty() || params.get("mcAlias") == null) {
                    reply = answer("1001", "mcId and mcAlias are required", null);
                } else {
                    devices.put(mcId, params);
                    reply = answer("0", "", null);
                }
            } else if (path.endsWith("/push/sub.do") || path.endsWith("/push/unloginSub.do")) {
                subscriptions.add(path.substring(path.lastIndexOf('/') + 1, path.length() - 3) + " " + body);
                reply = answer("0", "", null);
            } else if (path.endsWith("/actReport.htm") || path.endsWith("/logReport.htm")) {
                JSONArray events = new JSONObject(body).optJSONArray("events");
                if (events == null) {
                    reply = answer("1001", "events are required", null);
                } else {
                    String page = path.substring(path.lastIndexOf('/') + 1);
                    if (!reports.containsKey(page)) {
                        reports.put(page, new ArrayList<JSONObject>());
                    }
                    for (int i = 0; i < events.length(); i++) {
                        reports.get(page).add(events.getJSONObject(i));
                    }
                    reply = answer("0", "", null);
                }
            } else if (path.endsWith("/unbind")) {
                String mcId = params.get("mcId");
                if (mcId == null || !boundDevices.containsKey(mcId) || !boundDevices.get(mcId).equals(params.get("userId"))) {
                    reply = answer("1002", "device not bound to this user", null);
                } else {
                    boundDevices.remove(mcId);
                    reply = answer("0", "", null);
                }
            } else if (path.endsWith("/unshare")) {
                if (params.get("mcId") == null) {
                    reply = answer("-1", "mcId is required", null);
                } else if (!boundDevices.containsKey(params.get("mcId"))) {
                    reply = answer("-1", "device not bound", null);
                } else {
                    reply = answer("0", "", null);
                }
            } else if (path.endsWith("/getKey")) {
                keysIssued++;
                reply = answer("0", "", UUID.randomUUID().toString().replace("-", ""));
            } else {
                send(exchange, 404, "{}");
                return;
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try {
                reply = answer("1000", String.valueOf(e.getMessage()), null);
            } catch (Exception ignored) {
                // answer() only fails on non-finite numbers
            }
        }
        send(exchange, 200, reply.toString());
    }

    private Map<String, String> family(String familyId) {
        Map<String, String> family = members.get(familyId);
        if (family == null) {
            family = new LinkedHashMap<>();
            members.put(familyId, family);
        }
        return family;
    }

    private static JSONObject answer(String code, String desc, Object data) throws Exception {
        JSONObject json = new JSONObject().put("code", code).put("desc", desc);
        if (data != null) {
            json.put("data", data);
        }
        return json;
    }

    private static Map<String, String> params(String body) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.optString(key));
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
