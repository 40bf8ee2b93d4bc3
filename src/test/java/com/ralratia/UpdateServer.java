/*
 * Stand-in for the game's update server: a loopback HTTP file server on a free port that serves
 * what a test puts at each path, and 404 for anything else.
 */
package com.ralratia;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {
    /**
     * A concurrent map because handlers run on the server's dispatcher thread while the test
     * thread puts files.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public UpdateServer() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; url reads back
        // the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is matched, so a query string is ignored.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response so the client's read completes.
            exchange.close();
        });
        server.start();
    }

    /** Serves body at path; returns its address. */
    public String put(String path, byte[] body) {
        files.put(path, body);
        return url(path);
    }

    public String url(String path) {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + path;
    }

    public void stop() {
        // Delay 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
