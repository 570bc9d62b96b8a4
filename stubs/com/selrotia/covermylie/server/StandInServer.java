/*
 * Stand-in for the app's server, which is not part of this source. It records each event and
 * purchase that ServerRelay posts to it, a line each (printed and kept in lines), and, standing
 * for a licence server as a purchase verifier, answers every purchase call {"verified":false}.
 * Run alone: java stubs/com/selrotia/covermylie/server/StandInServer.java [port]
 */
package com.selrotia.covermylie.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer implements HttpHandler {

    public final List<String> lines = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String line = path + " " + URLDecoder.decode(body, StandardCharsets.UTF_8);
        lines.add(line);
        System.out.println("server: " + line);

        byte[] resp = (path.equals("event") ? "ok" : "{\"verified\":false}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, resp.length);
        OutputStream out = exchange.getResponseBody();
        out.write(resp);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }
}
