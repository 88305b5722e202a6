package com.mivaro.mobile.selfpick.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ip service host's pick-up site lookup (SuningUrl.IPSERVICE_SUNING_COM):
 * on 127.0.0.1 it answers ip-web/app/selfLift/getSelfLiftByDistrictId_<district>_SNCS_111.html
 * with {"data": [sites]}, the sites of that district taken from a data file
 * ({"<district>": [site, ...], ...}); a district the file does not hold has none.
 */
public class SelfPickSiteServer implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("getSelfLiftByDistrictId_([^_/]+)_SNCS_111\\.html$");
    private final File sites;
    private HttpServer server;

    public SelfPickSiteServer(File sites) {
        this.sites = sites;
    }

    /** Starts the server and gives the host address ("http://127.0.0.1:port/"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ip-web/app/selfLift/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        if (!"GET".equals(ex.getRequestMethod()) || !m.find()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body;
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(sites.toPath()), StandardCharsets.UTF_8));
            JSONArray list = all.optJSONArray(m.group(1));
            body = new JSONObject().put("data", list == null ? new JSONArray() : list).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
