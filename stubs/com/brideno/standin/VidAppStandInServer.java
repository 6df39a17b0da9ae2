/*
 * Stand-in for the VidApp API server and its media host, which can't be had here. A small HTTP server on this
 * machine: it serves the app's data from the JSON files of its data folder (stubs/vidapp/data), the media files of
 * stubs/vidapp/media (404 for a file it doesn't have), and keeps the customers' state in memory.
 * "{media}" in the data files stands for this server's own /media/ address.
 * Run: java ... com.brideno.standin.VidAppStandInServer [port] [folder]; the app finds it through res/values/api.xml.
 */
package com.brideno.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VidAppStandInServer {

    private final HttpServer server;
    private final Path folder;
    private final Gson gson = new Gson();
    /** Every call received, as "METHOD /path", in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Stored state per customer id: "Products" and whatever the other calls add. */
    public final Map<String, JsonObject> customers = new ConcurrentHashMap<>();

    /** A group of API calls: answers one, or null when the call is not one of its own. */
    public interface Routes {
        JsonElement answer(VidAppStandInServer server, String method, String[] parts, String body) throws IOException;
    }

    /** Thrown by a group of calls to answer with an error status and body. */
    public static class Refusal extends RuntimeException {
        final int code;
        final JsonElement body;

        public Refusal(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The API's calls beyond the app's data, one group of calls per job. */
    private final List<Routes> routes = new ArrayList<>();

    public VidAppStandInServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        routes.add(new PurchaseRoutes());
        routes.add(new AccountRoutes());
        routes.add(new LibraryRoutes());
        routes.add(new EventsRoutes());
        routes.add(new VHXRoutes());
        routes.add(new YouTubeRoutes());
        routes.add(new KajabiRoutes());
        routes.add(new DAPRoutes());
        routes.add(new PivotshareRoutes());
        JsonElement stored = readJson("customers.json");
        if (stored != null) {
            for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject().entrySet()) {
                customers.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String mediaUrl() {
        return url() + "media/";
    }

    /** This server's address; "{server}" in the data files stands for it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The query parameters of the call being answered, decoded. */
    public Map<String, String> query() {
        Map<String, String> params = new java.util.HashMap<>();
        String raw = query.get();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    private final ThreadLocal<String> query = new ThreadLocal<>();

    /** One query parameter of the call being answered, "" when absent. */
    public String query(String name) {
        return query().getOrDefault(name, "");
    }

    private static String decode(String text) {
        return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        calls.add(method + " " + path);
        query.set(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/media/")) {
                Path file = folder.resolve("media").resolve(path.substring("/media/".length())).normalize();
                if (file.startsWith(folder.resolve("media")) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
                return;
            }
            String[] parts = path.replaceFirst("^/v1/", "").split("/");
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement answer = answer(method, parts, body);
            if (answer == null) {
                send(exchange, 404, "{\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Refusal e) {
            send(exchange, e.code, gson.toJson(e.body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, ("{\"message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** parts: {appId, resource, ...} */
    JsonElement answer(String method, String[] parts, String body) throws IOException {
        if (parts.length == 2 && method.equals("GET")) {
            switch (parts[1]) {
                case "info":
                case "properties":
                case "tabs":
                case "videos":
                case "products":
                    return readJson(parts[1] + ".json");
            }
        }
        for (Routes group : routes) {
            JsonElement answer = group.answer(this, method, parts, body);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    public JsonElement readJson(String name) throws IOException {
        Path file = folder.resolve("data").resolve(name);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{media}", mediaUrl())
                .replace("{server}", url());
        return JsonParser.parseString(text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", code == 200 && exchange.getRequestURI().getPath().startsWith("/media/")
                ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/vidapp");
        new VidAppStandInServer(port, folder).start();
        System.out.println("VidApp stand-in server on http://localhost:" + port + "/v1/");
    }
}
