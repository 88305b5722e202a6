package com.zalnera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the play statistics (DAC) log server on 127.0.0.1: it takes each log line sent
 * as a GET, keeps its path and query in the order they arrive, and answers 200.
 */
public class LogServer implements HttpHandler {
    private HttpServer server;
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        received.add(ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery());
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }
}
