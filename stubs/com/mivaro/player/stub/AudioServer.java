package com.mivaro.player.stub;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's audio program APIs, on 127.0.0.1, from the programs it is given
 * ({@link #addProgram}: per program type, each with id, third_id, title, img, source_code and the
 * filePath it plays from).
 * ApiUrls.PROGRAM_LIST_URL: the page pageNo (of pageSize) of a programType's programs.
 * ApiUrls.PAGE_SERIES_LIST_URL: the same page of a programId's programs as series (programId, tid, title).
 * ApiUrls.PLAY_PATH_URL: the filePath of the program with the query's thirdId; none is no data.
 * ApiUrls.navigationUrl: the Audio tab's navigation page it holds ({@link #setNavigationPage}).
 * ApiUrls.programDetailUrl: the album it holds under the query's programId ({@link #addAlbum}).
 * ApiUrls.programListUrl: the page pageNo (of pageSize) of a programId's programs, as the detail page lists them.
 * ApiUrls.searchUrl: the page (of size) of the programs whose title holds kw.
 * The Audio tab's "more" pages, from the same programs (each may carry sub_type, play, publish_time):
 * ApiUrls.classificationUrl: a programTypeId's sub types (those its programs carry) and the two orders
 * it sorts by (最新 "1": publish_time, 最热 "2": play); a type with no programs fails.
 * ApiUrls.subTypeListUrl: the page pageNo of a programType's programs of the subType (all without
 * one), in the orderFlag's order.
 * ApiUrls.rankingListUrl / topicListUrl: the page (pageNo / page) of the programs it is given under the
 * rankingListId ({@link #setRanking}, most played first) or topicId ({@link #setTopic}); an unknown id fails.
 */
public class AudioServer {

    private final HttpServer server;
    private final Map<String, JSONArray> programs = new HashMap<>();
    private JSONObject navigationPage;
    private final Map<String, JSONObject> albums = new HashMap<>();
    private final Map<String, String[]> rankings = new HashMap<>();
    private final Map<String, String[]> topics = new HashMap<>();

    public AudioServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/audio/programs", exchange -> page(exchange, "programType", "list_program"));
        server.createContext("/api/audio/pageSeriesList", exchange -> page(exchange, "programId", "list_series"));
        server.createContext("/api/audio/playPath", this::playPath);
        server.createContext("/api/audio/navigation", this::navigation);
        server.createContext("/api/audio/programDetail", this::programDetail);
        server.createContext("/api/audio/programList", this::programList);
        server.createContext("/api/audio/search", this::search);
        server.createContext("/api/audio/classification", this::classification);
        server.createContext("/api/audio/subTypeList", this::subTypeList);
        server.createContext("/api/audio/rankingList", exchange -> programPage(exchange, rankings, "rankingListId", "pageNo", "ranking_list_data"));
        server.createContext("/api/audio/topicList", exchange -> programPage(exchange, topics, "topicId", "page", "list_program"));
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addProgram(int programType, JSONObject program) {
        JSONArray list = programs.get(String.valueOf(programType));
        if (list == null) {
            list = new JSONArray();
            programs.put(String.valueOf(programType), list);
        }
        list.put(program);
    }

    public synchronized void setNavigationPage(JSONObject page) {
        navigationPage = page;
    }

    private synchronized void navigation(HttpExchange exchange) throws IOException {
        try {
            JSONArray pages = new JSONArray();
            if (navigationPage != null) {
                pages.put(navigationPage);
            }
            send(exchange, new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("list_navigation_page", pages)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** An album (id, title, img, sourceCode, source, sub_title, third_id, finish, list_figure...). */
    public synchronized void addAlbum(JSONObject album) throws JSONException {
        albums.put(String.valueOf(album.getInt("id")), album);
    }

    private synchronized void programDetail(HttpExchange exchange) throws IOException {
        JSONObject album = albums.get(query(exchange).get("programId"));
        try {
            send(exchange, new JSONObject().put("success", album != null).put("data", album == null ? JSONObject.NULL : album));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void programList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JSONArray all = programs.get(query.get("programId"));
        int size = Math.max(1, number(query.get("pageSize"), 21));
        int pageNo = Math.max(1, number(query.get("pageNo"), 1));
        try {
            int total = all == null ? 0 : all.length();
            JSONArray items = new JSONArray();
            for (int i = (pageNo - 1) * size; i < pageNo * size && i < total; i++) {
                JSONObject program = all.getJSONObject(i);
                items.put(new JSONObject().put("title", program.getString("title")).put("tid", program.getString("third_id"))
                        .put("duration_second", program.optInt("duration_second"))
                        .put("updateTime", program.optString("updateTime")).put("thirdUpdateTime", program.optString("updateTime")));
            }
            JSONObject data = new JSONObject().put("current_page", pageNo).put("total_datas", total)
                    .put("total_pages", (total + size - 1) / size).put("list_series", items);
            send(exchange, new JSONObject().put("success", true).put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String kw = query.get("kw") == null ? "" : query.get("kw");
        int size = Math.max(1, number(query.get("size"), 20));
        int page = Math.max(1, number(query.get("page"), 1));
        try {
            JSONArray found = new JSONArray();
            for (JSONArray list : programs.values()) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject program = list.getJSONObject(i);
                    if (program.getString("title").contains(kw)) {
                        found.put(program);
                    }
                }
            }
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * size; i < page * size && i < found.length(); i++) {
                JSONObject program = found.getJSONObject(i);
                items.put(new JSONObject().put("id", program.getString("id")).put("title", program.getString("title"))
                        .put("description", program.optString("description")).put("img", program.optString("img"))
                        .put("source_name", program.optString("source_name")));
            }
            JSONObject data = new JSONObject().put("page_num", page).put("page_size", size)
                    .put("total_page", (found.length() + size - 1) / size).put("total_count", found.length())
                    .put("items", items);
            send(exchange, new JSONObject().put("success", true).put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The programs (by id, among those added) of a ranking. */
    public synchronized void setRanking(String rankingListId, String... programIds) {
        rankings.put(rankingListId, programIds);
    }

    /** The programs (by id, among those added) of a topic, in order. */
    public synchronized void setTopic(String topicId, String... programIds) {
        topics.put(topicId, programIds);
    }

    private synchronized void classification(HttpExchange exchange) throws IOException {
        JSONArray all = programs.get(query(exchange).get("programTypeId"));
        try {
            if (all == null) {
                send(exchange, new JSONObject().put("success", false).put("msg", "no programs of this type"));
                return;
            }
            JSONArray subTypes = new JSONArray();
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < all.length(); i++) {
                String subType = all.getJSONObject(i).optString("sub_type");
                if (!subType.isEmpty() && seen.add(subType)) {
                    subTypes.put(new JSONObject().put("item_name", subType));
                }
            }
            JSONArray sorts = new JSONArray().put(new JSONObject().put("item_name", "最新").put("item_order", "1"))
                    .put(new JSONObject().put("item_name", "最热").put("item_order", "2"));
            send(exchange, new JSONObject().put("success", true)
                    .put("data", new JSONObject().put("sub_type_list", subTypes).put("sort_item_list", sorts)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void subTypeList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JSONArray all = programs.get(query.get("programType"));
        List<JSONObject> chosen = new ArrayList<>();
        try {
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject program = all.getJSONObject(i);
                if (query.get("subType") == null || query.get("subType").equals(program.optString("sub_type"))) {
                    chosen.add(program);
                }
            }
            if ("1".equals(query.get("orderFlag"))) {
                chosen.sort((a, b) -> b.optString("publish_time").compareTo(a.optString("publish_time")));
            } else if ("2".equals(query.get("orderFlag"))) {
                chosen.sort((a, b) -> b.optInt("play") - a.optInt("play"));
            }
            sendPage(exchange, chosen, number(query.get("pageNo"), 1), number(query.get("pageSize"), 21), "list_program");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void programPage(HttpExchange exchange, Map<String, String[]> lists, String idKey, String pageKey,
                                          String listName) throws IOException {
        Map<String, String> query = query(exchange);
        String[] ids = lists.get(query.get(idKey));
        try {
            if (ids == null) {
                send(exchange, new JSONObject().put("success", false).put("msg", "no " + idKey + " " + query.get(idKey)));
                return;
            }
            List<JSONObject> chosen = new ArrayList<>();
            for (String id : ids) {
                for (JSONArray list : programs.values()) {
                    for (int i = 0; i < list.length(); i++) {
                        if (id.equals(list.getJSONObject(i).getString("id"))) {
                            chosen.add(list.getJSONObject(i));
                        }
                    }
                }
            }
            if (lists == rankings) {
                chosen.sort((a, b) -> b.optInt("play") - a.optInt("play"));
            }
            sendPage(exchange, chosen, number(query.get(pageKey), 1), number(query.get("pageSize"), 21), listName);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The page (1-based, of size) of the programs as "more" items, with the page counts. */
    private static void sendPage(HttpExchange exchange, List<JSONObject> chosen, int pageNo, int size, String listName)
            throws IOException, JSONException {
        size = Math.max(1, size);
        JSONArray items = new JSONArray();
        for (int i = Math.max(0, (pageNo - 1) * size); i < pageNo * size && i < chosen.size(); i++) {
            JSONObject program = chosen.get(i);
            items.put(new JSONObject().put("id", program.getString("id")).put("img", program.optString("img"))
                    .put("play", program.optInt("play")).put("title", program.getString("title"))
                    .put("description", program.optString("description")).put("source_code", program.optString("source_code"))
                    .put("duration_second", program.optInt("duration_second")).put("publish_time", program.optString("publish_time"))
                    .put("third_id", program.optString("third_id")));
        }
        JSONObject data = new JSONObject().put("current_page", pageNo).put("total_datas", chosen.size())
                .put("total_pages", (chosen.size() + size - 1) / size).put(listName, items);
        send(exchange, new JSONObject().put("success", true).put("data", data));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    private synchronized void page(HttpExchange exchange, String key, String listName) throws IOException {
        Map<String, String> query = query(exchange);
        JSONArray all = programs.get(query.get(key));
        int size = number(query.get("pageSize"), 21);
        int pageNo = number(query.get("pageNo"), 1);
        try {
            JSONArray items = new JSONArray();
            int total = all == null ? 0 : all.length();
            for (int i = (pageNo - 1) * size; i >= 0 && i < pageNo * size && i < total; i++) {
                JSONObject program = all.getJSONObject(i);
                if ("list_series".equals(listName)) {
                    items.put(new JSONObject().put("programId", number(query.get(key), 0))
                            .put("tid", program.getString("third_id")).put("title", program.getString("title")));
                } else {
                    items.put(program);
                }
            }
            JSONObject data = new JSONObject().put("current_page", pageNo).put("total_datas", total).put(listName, items);
            send(exchange, new JSONObject().put("data", data));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private synchronized void playPath(HttpExchange exchange) throws IOException {
        String thirdId = query(exchange).get("thirdId");
        try {
            for (JSONArray list : programs.values()) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject program = list.getJSONObject(i);
                    if (program.getString("third_id").equals(thirdId)) {
                        send(exchange, new JSONObject().put("data", new JSONObject().put("filePath", program.getString("filePath"))));
                        return;
                    }
                }
            }
            send(exchange, new JSONObject().put("data", JSONObject.NULL));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
