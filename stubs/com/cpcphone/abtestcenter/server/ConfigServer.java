package com.cpcphone.abtestcenter.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the A/B config server and the feedback service, for runs on this machine.
 * GET /config?sids=76,853 answers {"datas": {"infos76": .., "infos853": ..}} with the sections of
 * ConfigServer.json that were asked; POST /feedback keeps the posted body.
 */
public class ConfigServer {

    private final HttpServer server;
    private final JsonObject configs;
    private final List<String> feedback = new CopyOnWriteArrayList<>();

    /**
     * Starts serving at address (port 0 picks a free one).
     */
    public ConfigServer(InetSocketAddress address) throws IOException {
        InputStream in = ConfigServer.class.getResourceAsStream("ConfigServer.json");
        configs = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        server = HttpServer.create(address, 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String sids = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("sids=")) {
                        sids = URLDecoder.decode(pair.substring(5), "UTF-8");
                    }
                }
                if (sids == null) {
                    send(exchange, 400, "missing sids");
                    return;
                }
                JsonObject datas = new JsonObject();
                for (String sid : sids.split(",")) {
                    if (configs.has(sid)) {
                        datas.add("infos" + sid, configs.get(sid));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("datas", datas);
                send(exchange, 200, answer.toString());
            }
        });
        server.createContext("/feedback", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "");
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                feedback.add(body.toString("UTF-8"));
                send(exchange, 200, "");
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The feedback bodies taken so far, form-encoded as posted.
     */
    public List<String> getFeedback() {
        return feedback;
    }

    public void stop() {
        server.stop(0);
    }
}
