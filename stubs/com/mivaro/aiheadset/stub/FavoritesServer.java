package com.mivaro.aiheadset.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's favourites API (ApiUrls.favorites*Url), on 127.0.0.1: it keeps each
 * type's favourites (id, mediaId, content, createTime) and its last change time, applies the
 * "opts" (ADD, UPDATE, DELETE) it is sent, and answers the list in pages after a start id.
 * ApiUrls.uploadMediaDataUrl: keeps the play list each upload sends ({@link #mediaData}); one without
 * a data list fails.
 */
public class FavoritesServer {

    private final HttpServer server;
    private final Map<String, LinkedHashMap<String, JSONObject>> items = new HashMap<>();
    private final Map<String, Long> updateTimes = new HashMap<>();
    private int nextId = 1;
    private final JSONArray mediaData = new JSONArray();

    public FavoritesServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/favorites/", this::handle);
        server.createContext("/api/favorites/uploadMediaData", this::uploadMediaData);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int count(int type) {
        return typeItems(String.valueOf(type)).size();
    }

    private LinkedHashMap<String, JSONObject> typeItems(String type) {
        LinkedHashMap<String, JSONObject> map = items.get(type);
        if (map == null) {
            map = new LinkedHashMap<>();
            items.put(type, map);
        }
        return map;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String type = query.get("type");
        JSONObject reply = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            if (path.endsWith("/add") || path.endsWith("/edit")) {
                String postjson = parseForm(readBody(exchange)).get("postjson");
                JSONArray opts = new JSONObject(postjson).getJSONArray("opts");
                for (int i = 0; i < opts.length(); i++) {
                    apply(type, opts.getJSONObject(i));
                }
                long now = System.currentTimeMillis();
                updateTimes.put(type, now);
                data.put("updateTime", now);
            } else if (path.endsWith("/updateTime")) {
                Long time = updateTimes.get(type);
                data.put("updateTime", time == null ? 0L : time);
            } else if (path.endsWith("/list")) {
                int start = query.containsKey("start") ? Integer.parseInt(query.get("start")) : 0;
                int numbers = Integer.parseInt(query.get("numbers"));
                JSONArray list = new JSONArray();
                for (JSONObject item : typeItems(type).values()) {
                    if (item.getInt("id") > start && list.length() < numbers) {
                        list.put(item);
                    }
                }
                data.put("list", list);
                data.put("totalCount", typeItems(type).size());
            } else {
                reply(exchange, 404, new JSONObject().put("success", false).put("code", 404));
                return;
            }
            reply.put("success", true).put("code", 0).put("data", data);
        } catch (JSONException | RuntimeException e) {
            try {
                reply = new JSONObject().put("success", false).put("code", 400).put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        reply(exchange, 200, reply);
    }

    /** The media entries of the uploaded play lists, oldest first. */
    public synchronized JSONArray mediaData() {
        return mediaData;
    }

    private synchronized void uploadMediaData(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONArray list = new JSONObject(parseForm(readBody(exchange)).get("postjson")).getJSONArray("data");
            for (int i = 0; i < list.length(); i++) {
                mediaData.put(list.getJSONObject(i));
            }
            reply = new JSONObject().put("success", true).put("code", 0);
        } catch (JSONException | RuntimeException e) {
            try {
                reply = new JSONObject().put("success", false).put("code", 400).put("msg", String.valueOf(e));
            } catch (JSONException ignored) {
                reply = new JSONObject();
            }
        }
        reply(exchange, 200, reply);
    }

    private void apply(String type, JSONObject opt) throws JSONException {
        String mediaId = opt.getString("mediaId");
        LinkedHashMap<String, JSONObject> map = typeItems(type);
        switch (opt.getString("opt")) {
            case "ADD":
                JSONObject item = new JSONObject();
                item.put("id", nextId++);
                item.put("mediaId", mediaId);
                item.put("content", opt.optString("content", "{}"));
                item.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                map.remove(mediaId);
                map.put(mediaId, item);
                break;
            case "UPDATE":
                if (map.containsKey(mediaId)) {
                    map.get(mediaId).put("content", opt.optString("content", "{}"));
                }
                break;
            case "DELETE":
                map.remove(mediaId);
                break;
            default:
                throw new JSONException("unknown opt " + opt);
        }
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
