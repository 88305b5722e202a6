package com.zalnera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

/**
 * Stand-in for the ip service host (IpService.serviceUrl): on 127.0.0.1 it serves
 * /ipservice/mobile/service.html, a page that answers with the caller's address and its region
 * by opening "ipservice://result?ip=..&region=..". Regions come from a data file of
 * "address-prefix region" lines; the first matching prefix wins.
 */
public class IpServiceServer implements HttpHandler {
    private final File regions;
    private HttpServer server;

    public IpServiceServer(File regions) {
        this.regions = regions;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ipservice/mobile/service.html", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ipservice/mobile/service.html";
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    private String regionOf(String ip) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(regions));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2 && ip.startsWith(parts[0]))
                    return parts[1];
            }
        } finally {
            reader.close();
        }
        return "";
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        String target = "ipservice://result?ip=" + URLEncoder.encode(ip, "UTF-8")
                + "&region=" + URLEncoder.encode(regionOf(ip), "UTF-8");
        byte[] page = ("<html><body><script>location.href=\"" + target + "\";</script></body></html>")
                .getBytes("UTF-8");
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        OutputStream out = ex.getResponseBody();
        out.write(page);
        out.close();
    }
}
