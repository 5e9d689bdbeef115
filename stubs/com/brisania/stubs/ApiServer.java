package com.brisania.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's API server, which is not part of this project. It listens on 127.0.0.1
 * (AppConstants.BASE_URL) and serves, from the stubs/ folder of the working directory:
 * <ul>
 * <li>GET /api/videos/{subject}: the subject's videos, stubs/videos/{subject}.json; 401 without
 * an "Authorization: Bearer {token}" header, 404 for an unknown subject;</li>
 * <li>GET /{path}: the file stubs/files/{path} (images, audio, media), else 404.</li>
 * </ul>
 * Start it from the project's root: {@code java stubs/com/brisania/stubs/ApiServer.java}
 */
public final class ApiServer {

    public static final int PORT = 8089;
    private static final Path ROOT = Paths.get("stubs");
    private static final String VIDEOS = "/api/videos/";

    private static HttpServer server;

    private ApiServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server, once per process. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = ROOT.resolve("files" + path);
        if (path.startsWith(VIDEOS)) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.matches("Bearer \\S+")) {
                send(exchange, 401, "token required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            file = ROOT.resolve("videos").resolve(path.substring(VIDEOS.length()) + ".json");
        }
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
