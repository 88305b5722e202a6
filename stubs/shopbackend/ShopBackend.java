package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the shop's backend hosts (passport, ipservice, mpcs, my-api, mois): one HTTP server
 * on 127.0.0.1 that answers the paths the ebuy-service tasks ask for from its data file (areas,
 * stores, switches, members). Login (password, or an SMS code sent to the member's phone and then
 * its one-time token; an unknown phone registers) sets the member's custno cookie, registration
 * (an SMS code to a new phone, then that code with the password, which it decrypts with its
 * private key) adds a member who can then log in with that phone and password, the shop app's
 * one-time authorization code (from the data file) logs its member in once and answers with its
 * profile, logout removes it, the member profile is read for the custno cookie sent. It counts each
 * logon id's wrong passwords (a login clears them), and asks for a verify code (the data file's kind)
 * from the data file's number of them on. Point
 * SuningUrl's host fields at url().
 */
public final class ShopBackend {

    private static final Pattern CITIES = Pattern.compile("/app/getAllCityDataByCode_([^_]*)_.*\\.htm");
    private static final Pattern DISTRICTS = Pattern.compile("/app/getAllDistrict_([^_]*)_.*\\.htm");
    private static final Pattern ALL_CITIES = Pattern.compile("/app/getAllCityData_.*\\.htm");
    private static final Pattern SWITCH_CONFIG = Pattern.compile("/mpcs/switch/getConfig_([^_]*)_.*\\.html");
    private static final Pattern APP_SWITCHES = Pattern.compile("/mpcs/switch/getappswitchNew_.*\\.html");
    private static final Pattern STORES = Pattern.compile("/mois-web/storeInfo/queryCityStoreLaLo/([^_]*)_\\.html");

    private final JSONObject data;

    private final HttpServer server;

    /** The SMS codes sent, by phone number: the phones' inbox. */
    public final Map<String, String> smsInbox = new java.util.concurrent.ConcurrentHashMap<>();

    /** SMS-login tokens handed out, with the phone each one stands for. */
    private final Map<String, String> loginTokens = new java.util.concurrent.ConcurrentHashMap<>();

    /** Wrong passwords since the last login, by logon id. */
    private final Map<String, Integer> failedLogins = new java.util.concurrent.ConcurrentHashMap<>();

    private final java.util.Random random = new java.util.Random();

    /** Paths asked for, in order. */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    public ShopBackend(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                serve(exchange);
            } catch (JSONException e) {
                reply(exchange, 500, "{}", null);
            }
        });
        server.start();
    }

    /** The base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> form = readForm(exchange);
        Matcher m;
        if (path.equals("/provinceList.json")) {
            reply(exchange, 200, new JSONObject().put("provinceList", data.getJSONArray("provinces")).toString(), null);
        } else if ((m = CITIES.matcher(path)).matches()) {
            reply(exchange, 200, new JSONObject().put("data", select("cities", "provinceCode", m.group(1))).toString(), null);
        } else if ((m = DISTRICTS.matcher(path)).matches()) {
            reply(exchange, 200, new JSONObject().put("data", select("districts", "cityCode", m.group(1))).toString(), null);
        } else if (ALL_CITIES.matcher(path).matches()) {
            reply(exchange, 200, new JSONObject().put("data", allCities()).toString(), null);
        } else if ((m = SWITCH_CONFIG.matcher(path)).matches()) {
            JSONObject config = data.getJSONObject("switchConfigs").optJSONObject(m.group(1));
            JSONObject body = config == null ? new JSONObject().put("code", "1")
                    : new JSONObject().put("code", "0").put("data", config);
            reply(exchange, 200, body.toString(), null);
        } else if (APP_SWITCHES.matcher(path).matches()) {
            reply(exchange, 200, new JSONObject().put("code", "0").put("data", data.getJSONArray("appSwitches")).toString(), null);
        } else if ((m = STORES.matcher(path)).matches()) {
            reply(exchange, 200, new JSONObject().put("data", select("stores", "cityPdCode", m.group(1)))
                    .put("msg", data.optString("nearbyRange")).toString(), null);
        } else if (path.equals("/ids/login") && "SuningPassportProvider".equals(form.get("oauth_provider"))) {
            // the one-time authorization code the shop app got for its signed-in member
            JSONObject codes = data.getJSONObject("shopAppAuthCodes");
            String code = form.get("code");
            JSONObject member = code == null || !codes.has(code) ? null : member("custNum", codes.getString(code));
            if (member == null) {
                reply(exchange, 200, new JSONObject().put("success", false).put("errorCode", "invalidCode").toString(), null);
            } else {
                codes.remove(code);
                // with the member's profile, as the query that the login names as its service answers it
                reply(exchange, 200, new JSONObject().put("code", "success").put("result", memberInfo(member)).toString(),
                        new String[]{"custno=" + member.getString("custNum") + "; Path=/",
                                "custLevel=" + member.getString("custLevel") + "; Path=/"});
            }
        } else if (path.equals("/ids/login")) {
            JSONObject member = member("logonId", form.get("username"));
            if (member == null || !member.getString("password").equals(form.get("password"))) {
                failedLogins.merge(String.valueOf(form.get("username")), 1, Integer::sum);
                reply(exchange, 200, new JSONObject().put("success", false).put("errorCode", "badPassword.msg1").toString(), null);
            } else {
                failedLogins.remove(form.get("username"));
                reply(exchange, 200, new JSONObject().put("success", true).toString(),
                        new String[]{"custno=" + member.getString("custNum") + "; Path=/",
                                "custLevel=" + member.getString("custLevel") + "; Path=/"});
            }
        } else if (path.equals("/ids/needVerifyCode")) {
            int failed = failedLogins.getOrDefault(String.valueOf(form.get("username")), 0);
            reply(exchange, 200, new JSONObject().put("needVerifyCode", failed >= data.getInt("failedLoginsBeforeVerifyCode"))
                    .put("isUseSlideVerifycode", data.getBoolean("loginSlideVerifyCode")).toString(), null);
        } else if (path.equals("/smsLogin/sendSms.do")) {
            String phone = form.get("phoneNumber");
            if (phone == null || !phone.matches("1\\d{10}")) {
                reply(exchange, 200, new JSONObject().put("code", "SLR_ERR_0001").put("msg", "手机号格式不正确").toString(), null);
            } else {
                smsInbox.put(phone, String.format("%06d", random.nextInt(1000000)));
                reply(exchange, 200, new JSONObject().put("code", "SLR_SUC_0001").put("sortNum", smsInbox.size()).toString(), null);
            }
        } else if (path.equals("/smsLogin/checkLoginAccount.do")) {
            String phone = form.get("phoneNumber");
            String code = phone == null ? null : smsInbox.get(phone);
            if (code == null || !code.equals(form.get("smsCode"))) {
                reply(exchange, 200, new JSONObject().put("code", "SLR_ERR_0004").put("msg", "验证码错误").toString(), null);
            } else {
                smsInbox.remove(phone);
                String token = Long.toHexString(random.nextLong());
                loginTokens.put(token, phone);
                // a phone of no member logs in by registering, after the protocol
                String answer = member("phone", phone) != null ? "SLR_ERR_0005" : "SLR_ERR_0006";
                reply(exchange, 200, new JSONObject().put("code", answer).put("acessToken", token).toString(), null);
            }
        } else if (path.equals("/smsLogin/checkLoginToken.do")) {
            String phone = loginTokens.remove(String.valueOf(form.get("acessToken")));
            JSONObject member = phone == null ? null : member("phone", phone);
            if (phone != null && member == null) {
                member = newMember(phone);
            }
            if (member == null) {
                reply(exchange, 200, new JSONObject().put("errorCode", "invalidToken").toString(), null);
            } else {
                reply(exchange, 200, new JSONObject().put("success", true).toString(),
                        new String[]{"custno=" + member.getString("custNum") + "; Path=/",
                                "custLevel=" + member.getString("custLevel") + "; Path=/"});
            }
        } else if (path.equals("/app/checkshow.do")) {
            // whether a picture code must come before the registration SMS: the data file's setting
            String code = data.optBoolean("registerNeedsPictureCode") ? "NEED_VERIFY" : "COMPLETE";
            reply(exchange, 200, new JSONObject().put("ret", new JSONObject().put("code", code)).toString(), null);
        } else if (path.equals("/app/sendandchecknew.do")) {
            String phone = form.get("mobileNum");
            JSONObject ret;
            if (phone == null || !phone.matches("1\\d{10}")) {
                ret = new JSONObject().put("code", "R0001").put("msg", "手机号格式不正确");
            } else if (member("phone", phone) != null) {
                // the phone belongs to a member who can log in
                ret = new JSONObject().put("code", "cmf_online");
            } else {
                smsInbox.put(phone, String.format("%06d", random.nextInt(1000000)));
                ret = new JSONObject().put("code", "COMPLETE");
            }
            reply(exchange, 200, new JSONObject().put("ret", ret).toString(), null);
        } else if (path.equals("/app/registernew.do")) {
            String phone = form.get("aliasName");
            String code = phone == null ? null : smsInbox.get(phone);
            String password = decryptPassword(form.get("password"));
            JSONObject body = new JSONObject();
            if (code == null || !code.equals(form.get("code"))) {
                body.put("ret", new JSONObject().put("code", "R0003").put("msg", "短信验证码错误"));
            } else if (password == null) {
                body.put("ret", new JSONObject().put("code", "R0004").put("msg", "密码无效"));
            } else if (member("phone", phone) != null) {
                body.put("ret", new JSONObject().put("code", "R0002").put("msg", "该手机号已注册"));
            } else {
                smsInbox.remove(phone);
                JSONObject member = newMember(phone).put("password", password);
                body.put("ret", new JSONObject().put("code", "COMPLETE"))
                        .put("data", new JSONObject().put("custNum", member.getString("custNum")));
            }
            reply(exchange, 200, body.toString(), null);
        } else if (path.equals("/ids/logout")) {
            reply(exchange, 200, new JSONObject().put("success", true).toString(),
                    new String[]{"custno=; Path=/; Max-Age=0", "custLevel=; Path=/; Max-Age=0"});
        } else if (path.equals("/api/member/queryMemberBaseInfo.do")) {
            JSONObject member = member("custNum", cookie(exchange, "custno"));
            if (member == null) {
                reply(exchange, 200, new JSONObject().put("errorMessage", "not login").toString(), null);
            } else {
                reply(exchange, 200, memberInfo(member).toString(), null);
            }
        } else {
            reply(exchange, 404, "{}", null);
        }
    }

    private JSONArray select(String table, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /** Each city with its province's code and name. */
    private JSONArray allCities() throws JSONException {
        JSONArray cities = data.getJSONArray("cities");
        JSONArray out = new JSONArray();
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = new JSONObject(cities.getJSONObject(i).toString());
            JSONObject province = select("provinces", "provinceCode", city.getString("provinceCode")).optJSONObject(0);
            if (province != null) {
                city.put("provinceName", province.getString("provinceName"));
            }
            out.put(city);
        }
        return out;
    }

    /** The member profile's answer for the member. */
    private static JSONObject memberInfo(JSONObject member) throws JSONException {
        JSONObject base = new JSONObject();
        for (String key : new String[]{"userName", "nick", "mobile", "mobileStat", "custNum", "custLevel", "custLevelNum"}) {
            base.put(key, member.optString(key));
        }
        return new JSONObject().put("memeberType", "person").put("memberBaseInfo", base);
    }

    /** A member registered for this phone, its logon id the phone. */
    private JSONObject newMember(String phone) throws JSONException {
        JSONObject member = new JSONObject().put("phone", phone).put("logonId", phone)
                .put("custNum", String.valueOf(8000 + data.getJSONArray("members").length()))
                .put("custLevel", "161000000100").put("userName", phone).put("nick", "").put("mobile", phone);
        data.getJSONArray("members").put(member);
        return member;
    }

    /** A password the app sent RSA-encrypted with the public key it holds, read with this host's private key. */
    private String decryptPassword(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return null;
        }
        try {
            java.security.PrivateKey key = java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(data.getString("passwordPrivateKey"))));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    private JSONObject member(String key, String value) throws JSONException {
        return value == null ? null : select("members", key, value).optJSONObject(0);
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** The query string and a form body, decoded. */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            body.write(buf, 0, n);
        }
        for (String source : new String[]{query, body.toString("UTF-8")}) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            for (String pair : source.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String json, String[] cookies) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (cookies != null) {
            for (String c : cookies) {
                exchange.getResponseHeaders().add("Set-Cookie", c);
            }
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
