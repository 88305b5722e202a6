package com.mivaro.aiheadset.stub;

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
 * Stand-in for the Amap geocoding web API (restapi.amap.com /v3/geocode/geo), on 127.0.0.1: it
 * answers each "|"-separated address of a request from its own gazetteer of places
 * (name, city, "lng,lat"), filtered by the request's city; places it does not hold are left out.
 */
public class MapServer {

    private final HttpServer server;
    private final Map<String, String[]> places = new HashMap<>();

    public MapServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v3/geocode/geo", this::geocode);
        server.start();
    }

    /** Adds a place to the gazetteer. */
    public MapServer place(String name, String city, String lngLat) {
        places.put(name, new String[]{city, lngLat});
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The key parameter is never checked here, whereas Amap's web API refuses a request without a
     * valid key.
     */
    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject reply = new JSONObject();
        try {
            JSONArray geocodes = new JSONArray();
            String city = query.get("city");
            for (String address : query.get("address").split("\\|")) {
                String[] place = places.get(address);
                if (place != null && (city == null || city.isEmpty() || place[0].startsWith(city))) {
                    geocodes.put(new JSONObject().put("formatted_address", place[0] + address)
                            .put("city", place[0]).put("location", place[1]));
                }
            }
            reply.put("status", "1").put("count", String.valueOf(geocodes.length())).put("geocodes", geocodes);
        } catch (JSONException | RuntimeException e) {
            try {
                reply.put("status", "0").put("info", String.valueOf(e));
            } catch (JSONException ignored) {
            }
        }
        byte[] data = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
