package com.mivaro.cloud.stub;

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
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the backend's cloud APIs, on 127.0.0.1 (one account).
 * Service token (ApiUrls.tokenUrl): checks the request's sign (MD5 of deviceId, package, version,
 * deviceId, app key, random) against the app it was made for, issues a new token valid for
 * {@link #setValidMillis} and keeps it per device; a wrong sign is refused with success=false.
 * Devices (ApiUrls.deviceModelListUrl, myBindDeviceListUrl, bindDeviceUrl, unbindDeviceUrl): the
 * supported models are the data it is given ({@link #setModels}); binding a MAC stores a record
 * (a new id, bindFlag 1, the model's frThirdModelId; the same MAC again replaces it), unbinding an
 * unknown id fails. ApiUrls.setDeviceConfigUrl and updateUserDeviceNickNameUrl store the far-field
 * flag and the nickname sent in the record of the userDeviceId (an unknown id fails).
 * Radio modules (ApiUrls.moduleDataAltUrl): the groups of the module named by the query's
 * moduleId, from the data it is given ({@link #setModule}); an unknown module fails with code 404.
 * Page templates (ApiUrls.indexPageDataUrl, musicPageDataUrl): the template it is given ({@link #setPage}); none
 * fails with code 404.
 * Advised apps (ApiUrls.adviceAppsUrl): the package names it is given ({@link #setAdviceApps}) as
 * data.app_list.
 * Page template jobs (PageTemplateManager, BroadcastManager.fetchResourceList): ApiUrls.moduleDataUrl
 * answers the module it is given ({@link #setModuleData}) as data.content; nextSkillGroupUrl answers the
 * skill groups it is given ({@link #addSkillGroup}) in turn as data; resDataUrl and resDataAltUrl answer
 * the resource of the query's resId ({@link #setResource}) as data.content. userModuleDataUrl lists the
 * user's kept elements of the query's moduleId, each the module's resource under its own record id and
 * sort; setUserModuleDataUrl keeps its ADD (a new record id), UPDATE and DEL lists and answers the new
 * version. An unknown module, resource, record or added resId fails with code 404.
 * Reports: ApiUrls.deviceConnLogUrl keeps each connection log (userDeviceId, phoneId, fireware) in
 * {@link #connectionLogs} and as the record's lastConnTime (the bound list shows it); an unknown
 * userDeviceId fails. ApiUrls.opDataUrl keeps each play report ({@link #playReports}); one without
 * optype or data fails.
 */
public class CloudServer {

    private final HttpServer server;
    private final String appKey;
    private final String packageName;
    private final String versionName;
    private final Map<String, String> tokens = new HashMap<>();
    private long validMillis = 2 * 60 * 60 * 1000L;
    private int requests;
    private JSONArray models = new JSONArray();
    private final Map<Integer, JSONObject> bound = new LinkedHashMap<>();
    private int nextId = 1;
    private final Map<String, JSONArray> modules = new HashMap<>();
    private final Map<String, JSONObject> pages = new HashMap<>();
    private JSONArray adviceApps = new JSONArray();
    private final JSONArray connectionLogs = new JSONArray();
    private final JSONArray playReports = new JSONArray();

    public CloudServer(String appKey, String packageName, String versionName) throws IOException {
        this.appKey = appKey;
        this.packageName = packageName;
        this.versionName = versionName;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/token/get", this::token);
        server.createContext("/api/device/", this::device);
        server.createContext("/api/page/moduleDataAlt", this::module);
        server.createContext("/api/page/index", exchange -> page(exchange, "index"));
        server.createContext("/api/page/music", exchange -> page(exchange, "music"));
        server.createContext("/api/search/adviceApps", this::adviceApps);
        server.createContext("/api/page/moduleData", this::moduleData);
        server.createContext("/api/page/nextSkillGroup", this::nextSkillGroup);
        // resData and resDataAlt (the longest context prefix wins)
        server.createContext("/api/page/resData", this::resData);
        server.createContext("/api/page/userModuleData", this::userModuleData);
        server.createContext("/api/page/setUserModuleData", this::setUserModuleData);
        server.createContext("/api/device/deviceConnLog", this::connectionLog);
        server.createContext("/api/opData/upload", this::playReport);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setValidMillis(long validMillis) {
        this.validMillis = validMillis;
    }

    public synchronized int requests() {
        return requests;
    }

    public synchronized String tokenOf(String deviceId) {
        return tokens.get(deviceId);
    }

    private void token(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject params = readParams(exchange);
            String deviceId = params.optString("deviceId");
            String random = params.optString("random");
            String expected = md5(deviceId + packageName + versionName + deviceId + appKey + random);
            synchronized (this) {
                requests++;
                if (!expected.equals(params.optString("sign"))) {
                    answer.put("success", false).put("msg", "sign error");
                } else {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(deviceId, token);
                    String expire = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date(System.currentTimeMillis() + validMillis));
                    answer.put("success", true).put("data", new JSONObject().put("token", token).put("expireTime", expire));
                }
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

    public synchronized void setModels(JSONArray models) {
        this.models = models;
    }

    public synchronized int boundCount() {
        return bound.size();
    }

    /** The model's third-party id (the headset's model name) in the models it was given. */
    private String thirdModelId(String modelId) {
        for (int i = 0; i < models.length(); i++) {
            if (modelId.equals(models.optJSONObject(i).optString("modelId"))) {
                return models.optJSONObject(i).optString("frThirdModelId");
            }
        }
        return "";
    }

    public synchronized JSONObject boundRecord(int userDeviceId) {
        return bound.get(userDeviceId);
    }

    private void device(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject params = readParams(exchange);
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                if (path.endsWith("/getDeviceModelList")) {
                    answer.put("success", true).put("data", models);
                } else if (path.endsWith("/getMyBindDeviceList")) {
                    answer.put("success", true).put("data", new JSONArray(bound.values()));
                } else if (path.endsWith("/bindDevice")) {
                    String mac = params.optString("deviceMac");
                    for (Iterator<JSONObject> it = bound.values().iterator(); it.hasNext(); ) {
                        if (it.next().optString("deviceMac").equalsIgnoreCase(mac)) {
                            it.remove();
                        }
                    }
                    int id = nextId++;
                    JSONObject record = new JSONObject()
                            .put("id", id).put("deviceId", 1000 + id).put("bindFlag", 1)
                            .put("deviceMac", mac).put("deviceName", params.optString("deviceName"))
                            .put("modelId", params.optString("modelId")).put("modelName", params.optString("modelName"))
                            .put("productId", params.optString("productId")).put("productName", params.optString("productName"))
                            .put("farFieldVoiceFalg", 0).put("frThirdModelId", thirdModelId(params.optString("modelId")))
                            .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    bound.put(id, record);
                    answer.put("success", true).put("data", record);
                } else if (path.endsWith("/unbindDevice")) {
                    boolean removed = bound.remove(params.optInt("userDeviceId", -1)) != null;
                    answer.put("success", removed);
                } else if (path.endsWith("/setDeviceConfig") || path.endsWith("/updateUserDeviceNickName")) {
                    JSONObject record = bound.get(params.optInt("userDeviceId", -1));
                    if (record != null && path.endsWith("/setDeviceConfig")) {
                        record.put("farFieldVoiceFalg", params.optInt("flag"));
                    } else if (record != null) {
                        record.put("deviceAlias", params.optString("nickName"));
                    }
                    answer.put("success", record != null);
                } else {
                    answer.put("success", false).put("msg", "unknown api");
                }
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

    public synchronized void setModule(int moduleId, JSONArray groups) {
        modules.put(String.valueOf(moduleId), groups);
    }

    /** The page template ("index" or "music") it answers: its update time and content modules. */
    public synchronized void setPage(String name, JSONObject template) {
        pages.put(name, template);
    }

    private void page(HttpExchange exchange, String name) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                JSONObject template = pages.get(name);
                if (template == null) {
                    answer.put("success", false).put("code", 404).put("msg", "no page " + name);
                } else {
                    answer.put("success", true).put("data", template);
                }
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

    /** The package names of the apps whose notifications it advises reading out. */
    public synchronized void setAdviceApps(JSONArray packageNames) {
        adviceApps = packageNames;
    }

    private void adviceApps(HttpExchange exchange) throws IOException {
        answer(exchange, () -> new JSONObject().put("success", true).put("data", new JSONObject().put("app_list", adviceApps)));
    }

    private void module(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String moduleId = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("moduleId=")) {
                    moduleId = URLDecoder.decode(pair.substring(9), "UTF-8");
                }
            }
            synchronized (this) {
                JSONArray groups = modules.get(moduleId);
                if (groups == null) {
                    answer.put("success", false).put("code", 404).put("msg", "no module " + moduleId);
                } else {
                    answer.put("success", true).put("data", new JSONObject().put("content", new JSONObject().put("res", groups)));
                }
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

    // ---- page template jobs: module data, skill groups, resources, user modules ----

    private final Map<String, JSONObject> moduleData = new HashMap<>();
    private final List<JSONObject> skillGroups = new ArrayList<>();
    private int skillGroupTurn;
    private final Map<String, JSONObject> resources = new HashMap<>();
    /** moduleId -> record id -> the kept element (id, resId, groupRes, sort) */
    private final Map<String, Map<Integer, JSONObject>> userModules = new HashMap<>();
    private int userModuleVersion;

    /** The module (moduleId, title, subTitle, res...) that moduleDataUrl answers for its moduleId. */
    public synchronized void setModuleData(JSONObject module) {
        moduleData.put(module.optString("moduleId"), module);
    }

    /** A skill group module that nextSkillGroupUrl answers in its turn. */
    public synchronized void addSkillGroup(JSONObject module) {
        skillGroups.add(module);
    }

    /** A resource (a skill's detail, or a station group with its resourceList) under its resId. */
    public synchronized void setResource(JSONObject resource) {
        resources.put(resource.optString("resId", resource.optString("id")), resource);
    }

    /** The user's kept elements of the module, in the shape userModuleDataUrl answers. */
    public synchronized JSONArray userModule(int moduleId) throws JSONException {
        JSONObject module = moduleData.get(String.valueOf(moduleId));
        Map<Integer, JSONObject> kept = userModules.get(String.valueOf(moduleId));
        JSONArray items = new JSONArray();
        for (JSONObject record : kept == null ? new ArrayList<JSONObject>() : kept.values()) {
            JSONObject item = new JSONObject(moduleRes(module, record.optInt("resId")).toString());
            items.put(item.put("id", record.optInt("id")).put("resId", record.optInt("resId")).put("sort", record.optInt("sort")));
        }
        return items;
    }

    /** The module's element of the resId, null when it has none. */
    private static JSONObject moduleRes(JSONObject module, int resId) {
        JSONArray res = module == null ? null : module.optJSONArray("res");
        for (int i = 0; res != null && i < res.length(); i++) {
            JSONObject item = res.optJSONObject(i);
            if (item.optInt("resId", item.optInt("id")) == resId) {
                return item;
            }
        }
        return null;
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static JSONObject notFound(String what) throws JSONException {
        return new JSONObject().put("success", false).put("code", 404).put("msg", "no " + what);
    }

    private void moduleData(HttpExchange exchange) throws IOException {
        String moduleId = query(exchange, "moduleId");
        answer(exchange, () -> {
            JSONObject module = moduleData.get(moduleId);
            return module == null ? notFound("module " + moduleId)
                    : new JSONObject().put("success", true).put("data", new JSONObject().put("content", module));
        });
    }

    private void nextSkillGroup(HttpExchange exchange) throws IOException {
        answer(exchange, () -> skillGroups.isEmpty() ? notFound("skill group")
                : new JSONObject().put("success", true).put("data", skillGroups.get(skillGroupTurn++ % skillGroups.size())));
    }

    private void resData(HttpExchange exchange) throws IOException {
        String resId = query(exchange, "resId");
        answer(exchange, () -> {
            JSONObject resource = resources.get(resId);
            return resource == null ? notFound("resource " + resId)
                    : new JSONObject().put("success", true).put("data", new JSONObject().put("content", resource));
        });
    }

    private void userModuleData(HttpExchange exchange) throws IOException {
        String moduleId = query(exchange, "moduleId");
        answer(exchange, () -> moduleData.containsKey(moduleId)
                ? new JSONObject().put("success", true).put("data", userModule(Integer.parseInt(moduleId)))
                : notFound("module " + moduleId));
    }

    private void setUserModuleData(HttpExchange exchange) throws IOException {
        String moduleId = query(exchange, "moduleId");
        JSONObject[] body = new JSONObject[1];
        try {
            body[0] = readParams(exchange);
        } catch (JSONException e) {
            body[0] = new JSONObject();
        }
        answer(exchange, () -> {
            JSONObject module = moduleData.get(moduleId);
            Map<Integer, JSONObject> kept = userModules.computeIfAbsent(moduleId, k -> new LinkedHashMap<>());
            JSONArray add = body[0].optJSONArray("ADD");
            JSONArray update = body[0].optJSONArray("UPDATE");
            JSONArray del = body[0].optJSONArray("DEL");
            // all or nothing: every added resId is the module's, every updated or deleted id is kept
            for (int i = 0; add != null && i < add.length(); i++) {
                if (moduleRes(module, add.getJSONObject(i).optInt("resId")) == null) {
                    return notFound("resource " + add.getJSONObject(i).optInt("resId"));
                }
            }
            for (int i = 0; update != null && i < update.length(); i++) {
                if (!kept.containsKey(update.getJSONObject(i).optInt("id"))) {
                    return notFound("record " + update.getJSONObject(i).optInt("id"));
                }
            }
            for (int i = 0; del != null && i < del.length(); i++) {
                if (!kept.containsKey(del.getInt(i))) {
                    return notFound("record " + del.getInt(i));
                }
            }
            for (int i = 0; del != null && i < del.length(); i++) {
                kept.remove(del.getInt(i));
            }
            for (int i = 0; update != null && i < update.length(); i++) {
                kept.get(update.getJSONObject(i).optInt("id")).put("sort", update.getJSONObject(i).optInt("sort"));
            }
            for (int i = 0; add != null && i < add.length(); i++) {
                JSONObject item = add.getJSONObject(i);
                int id = nextId++;
                kept.put(id, new JSONObject().put("id", id).put("resId", item.optInt("resId"))
                        .put("groupRes", item.optInt("groupRes")).put("sort", item.optInt("sort")));
            }
            return new JSONObject().put("success", true).put("data", ++userModuleVersion);
        });
    }

    private interface Answer {
        JSONObject get() throws JSONException, IOException;
    }

    /** Writes what the answer gives, made while holding this server's lock. */
    private void answer(HttpExchange exchange, Answer answer) throws IOException {
        JSONObject json;
        try {
            synchronized (this) {
                json = answer.get();
            }
        } catch (JSONException e) {
            json = new JSONObject();
        }
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The connection logs it was sent, oldest first. */
    public synchronized JSONArray connectionLogs() {
        return connectionLogs;
    }

    /** The play reports it was sent (optype, data), oldest first. */
    public synchronized JSONArray playReports() {
        return playReports;
    }

    private void connectionLog(HttpExchange exchange) throws IOException {
        answer(exchange, () -> {
            JSONObject params = readParams(exchange);
            JSONObject record = bound.get(params.optInt("userDeviceId", -1));
            if (record == null) {
                return new JSONObject().put("success", false).put("msg", "no device " + params.optString("userDeviceId"));
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            record.put("lastConnTime", now);
            connectionLogs.put(params.put("createTime", now));
            return new JSONObject().put("success", true);
        });
    }

    private void playReport(HttpExchange exchange) throws IOException {
        answer(exchange, () -> {
            JSONObject params = readParams(exchange);
            if (!params.has("optype") || !params.has("data")) {
                return new JSONObject().put("success", false).put("msg", "no optype or data");
            }
            playReports.put(params);
            return new JSONObject().put("success", true);
        });
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject readParams(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
        }
        for (String pair : bytes.toString("UTF-8").split("&")) {
            if (pair.startsWith("postjson=")) {
                return new JSONObject(URLDecoder.decode(pair.substring(9), "UTF-8"));
            }
        }
        return new JSONObject();
    }
}
