package com.zalnera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad servers (policy, VAST delivery, play/error beacons) on 127.0.0.1, working
 * from a data folder: the policy is policy.xml; a VAST request for ad position "pos" gets
 * vast_<pos>.xml, or an empty VAST document (no ad) when the folder holds none; beacons
 * (/play/..., /err/...) are kept in the order they arrive; any other path is a file of the
 * folder (the ad creatives).
 */
public class AdServer implements HttpHandler {
    private final File root;
    private HttpServer server;
    public final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> vastRequests = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(File root) {
        this.root = root;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null)
            return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        byte[] body;
        String type = "text/xml";
        if (path.startsWith("/play/") || path.startsWith("/err/")) {
            beacons.add(path + "?" + raw);
            body = new byte[0];
        } else if (path.startsWith("/policy/")) {
            File policy = new File(root, "policy.xml");
            if (!policy.isFile()) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(policy.toPath());
        } else if (path.startsWith("/delivery/vast/")) {
            vastRequests.add(raw);
            File vast = new File(root, "vast_" + query(raw).get("pos") + ".xml");
            body = vast.isFile() ? Files.readAllBytes(vast.toPath()) : "<VAST version=\"3.0\"/>".getBytes("UTF-8");
        } else {
            File file = new File(root, path);
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
            String name = file.getName();
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                    : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
        ex.close();
    }
}
