/*
 * Stand-in for the licensed-audio auth host (AuthClient.baseUrl, app.media-service.example), run on
 * 127.0.0.1 over HTTPS with a self-signed key made by the JDK's keytool. It keeps the registered
 * apps and the play URLs of its data file (stubs/data/media-service.json), issues a token to an
 * app whose id and secret match, and answers /play/url only for a token it issued and that has not
 * expired.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MediaServiceServer {
    private static final char[] PASS = "stubpass".toCharArray();

    private final JSONObject apps;
    private final JSONObject media;
    private final long tokenLifeSeconds;
    private final Map<String, Long> tokens = new HashMap<>();
    private HttpsServer server;
    private SSLContext sslContext;

    public MediaServiceServer(File dataFile, long tokenLifeSeconds) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        apps = data.getJSONObject("apps");
        media = data.getJSONObject("media");
        this.tokenLifeSeconds = tokenLifeSeconds;
    }

    /** Starts on 127.0.0.1 at a free port; returns the base URL. */
    public String start() throws Exception {
        sslContext = makeSslContext();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/auth", this::auth);
        server.createContext("/play/url", this::playUrl);
        server.start();
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A context whose trust store holds this server's key, for the client side. */
    public SSLContext clientContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }

    private void auth(HttpExchange ex) throws IOException {
        try {
            authJson(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void playUrl(HttpExchange ex) throws IOException {
        try {
            playUrlJson(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void authJson(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> q = query(ex);
        String secret = apps.optString(q.getOrDefault("appid", ""), null);
        JSONObject res = new JSONObject();
        if (secret == null || !secret.equals(q.get("app_secret"))) {
            res.put("code", "403").put("msg", "unknown app");
        } else {
            String token = UUID.randomUUID().toString();
            long expiredAt = System.currentTimeMillis() / 1000 + tokenLifeSeconds;
            synchronized (tokens) {
                tokens.put(token, expiredAt);
            }
            res.put("code", "200").put("log_id", q.get("appid") + "_" + q.get("uid"))
                    .put("data", new JSONObject().put("token", token).put("expired_at", expiredAt));
        }
        send(ex, res);
    }

    private void playUrlJson(HttpExchange ex) throws IOException, JSONException {
        String token = ex.getRequestHeaders().getFirst("token");
        Long expiredAt;
        synchronized (tokens) {
            expiredAt = token == null ? null : tokens.get(token);
        }
        JSONObject res = new JSONObject();
        if (expiredAt == null || expiredAt < System.currentTimeMillis() / 1000) {
            res.put("code", "401").put("msg", "token invalid");
        } else {
            String url = media.optString(query(ex).getOrDefault("sid", ""), null);
            if (url == null) {
                res.put("code", "404").put("msg", "no such media");
            } else {
                res.put("code", "200").put("data", new JSONObject().put("url", url));
            }
        }
        send(ex, res);
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext makeSslContext() throws Exception {
        File dir = Files.createTempDirectory("media-stub").toFile();
        File ks = new File(dir, "server.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", new String(PASS), "-keypass", new String(PASS))
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            store.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }
}
