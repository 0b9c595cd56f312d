/*
 * A stand-in for the app's message server, which cannot be had here. The app turns a scanned
 * "http://host/?jway:<token>" into "GET http://host/q/?<token>&androidId=..&gender=M|F" and
 * expects JSON back: one message object, or an array of them for a one-click campaign.
 *
 * This server looks the token up in jway.properties beside it (key = token, value = JSON text;
 * a key "<token>.M" is preferred when gender=M) and serves files/<name> under /files/<name>.
 * "{base}" in the JSON is replaced with this server's own base URL. JDK only; one file, so it
 * runs as: java stubs/server/jway/JwayServer.java 8089
 */
package jway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class JwayServer {
    private final HttpServer server;
    private final Path dir;

    private JwayServer(HttpServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static JwayServer start(int port, Path dir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JwayServer jway = new JwayServer(http, dir.toAbsolutePath().normalize());
        http.createContext("/q", jway::handleQuery);
        http.createContext("/files/", jway::handleFile);
        http.start();
        return jway;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleQuery(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (!path.equals("/q") && !path.equals("/q/")) {
                sendJson(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            if (!ex.getRequestMethod().equals("GET")) {
                sendJson(ex, 405, "{\"error\":\"method not allowed\"}");
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            String[] items = query == null ? new String[] {""} : query.split("&");
            String token = decode(items[0]);
            String gender = null;
            for (String item : items) {
                if (item.startsWith("gender=")) {
                    gender = decode(item.substring("gender=".length()));
                }
            }

            Properties data = new Properties();
            try (Reader in = Files.newBufferedReader(dir.resolve("jway.properties"),
                    StandardCharsets.UTF_8)) {
                data.load(in);
            }
            String json = "M".equalsIgnoreCase(gender) && data.containsKey(token + ".M")
                    ? data.getProperty(token + ".M") : data.getProperty(token);
            if (token.isEmpty() || json == null) {
                sendJson(ex, 404, "{\"error\":\"unknown token\"}");
                return;
            }
            sendJson(ex, 200, json.replace("{base}", getBaseUrl()));
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            Path file = dir.resolve("files").resolve(name).normalize();
            if (name.isEmpty() || name.contains("..") || name.contains("/") || name.contains("\\")
                    || !file.startsWith(dir.resolve("files")) || !Files.isRegularFile(file)) {
                sendJson(ex, 404, "{\"error\":\"no such file\"}");
                return;
            }
            String type = name.endsWith(".wav") ? "audio/wav"
                    : name.endsWith(".png") ? "image/png" : "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            send(ex, 200, Files.readAllBytes(file));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/jway");
        JwayServer jway = start(port, dir);
        System.out.println("jway server listening on " + jway.getBaseUrl()
                + ", data from " + dir.toAbsolutePath().normalize().resolve("jway.properties"));
        System.out.println("Scan " + jway.getBaseUrl() + "/?jway:<token>"
                + "  (e.g. " + jway.getBaseUrl() + "/?jway:plain)");
    }
}
