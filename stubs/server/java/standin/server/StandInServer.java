// Stand-in for the app's REST server, which can't be had here; this class is its HTTP side: it
// binds 127.0.0.1 on a free port, maps the paths the app calls (under /Service.svc/ for the
// Retrofit-relative endpoints, /service/<name>.ashx for the old API, /images/<n>.png for the
// pictures) to the in-memory Store, and answers JSON or a placeholder PNG.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandInServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Color[] COLOURS = {
            new Color(0x1E88E5), new Color(0x43A047), new Color(0xE53935), new Color(0xFB8C00),
            new Color(0x8E24AA), new Color(0x00897B), new Color(0x6D4C41), new Color(0x3949AB)};

    private record Reply(int status, String type, byte[] body) {}

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;

    private StandInServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Binds 127.0.0.1 on a free port, loads seed.json and starts serving. */
    public static StandInServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        Store store;
        try (InputStream seed = StandInServer.class.getResourceAsStream("seed.json")) {
            if (seed == null) {
                throw new IOException("seed.json is not on the class path beside StandInServer");
            }
            store = Store.load(seed, "http://127.0.0.1:" + http.getAddress().getPort());
        }
        ExecutorService executor = Executors.newFixedThreadPool(4);
        StandInServer server = new StandInServer(http, executor, store);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    /** For example http://127.0.0.1:41234, without a trailing slash. */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            reply = json(400, Store.result("bad_request"));
        } catch (RuntimeException e) {
            reply = json(500, Store.result("server_error"));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", reply.type());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            out.write(reply.body());
        } finally {
            exchange.close();
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        List<String> path = endpointPath(exchange.getRequestURI().getRawPath());
        switch (exchange.getRequestMethod()) {
            case "GET":
                return get(path, queryParameters(exchange.getRequestURI().getRawQuery()));
            case "POST":
                return post(path, readBody(exchange));
            default:
                return notFound();
        }
    }

    private Reply get(List<String> p, Map<String, String> q) throws IOException {
        if (is(p, 1, "custom.ashx")) {
            return json(store.feed(number(q.get("limit"), 30), number(q.get("skip"), 0)));
        }
        if (is(p, 1, "search.ashx")) {
            return json(store.search(q.getOrDefault("q", ""), number(q.get("limit"), 30), number(q.get("skip"), 0)));
        }
        if (is(p, 1, "trending.ashx")) {
            return json(store.trending());
        }
        if (is(p, 2, "users", "recent")) {
            return json(store.recentUsers());
        }
        if (is(p, 5, "users", "search")) {
            return json(store.searchUsers(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 4, "users", "followstatus")) {
            return json(store.followStatus(p.get(2), p.get(3)));
        }
        if (is(p, 5, "users", "followers")) {
            return json(store.followers(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 5, "users", "following")) {
            return json(store.following(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 3, "users", "stats")) {
            return json(store.stats(p.get(2)));
        }
        if (is(p, 3, "bradenex", "get")) {
            JsonObject item = store.item(p.get(2));
            return item == null ? notFound() : json(item);
        }
        if (is(p, 5, "comments", "get")) {
            return json(store.comments(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 5, "bradenex", "comments")) {
            return json(store.userComments(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 5, "bradenex", "likes")) {
            return json(store.userLikes(p.get(2), number(p.get(3), 30), number(p.get(4), 0)));
        }
        if (is(p, 3, "bradenex", "likes")) {
            return json(store.likedUsers(p.get(2)));
        }
        if (is(p, 2, "images") && p.get(1).endsWith(".png") && store.hasImage("/images/" + p.get(1))) {
            return new Reply(200, "image/png", placeholderPng(p.get(1)));
        }
        return notFound();
    }

    private Reply post(List<String> p, JsonObject body) {
        String endpoint = p.size() == 2 ? p.get(0) + "/" + p.get(1) : "";
        switch (endpoint) {
            case "users/register":
                return json(store.register(member(body, "newUser")));
            case "users/login":
                return json(store.login(member(body, "user")));
            case "users/twitterlogin":
                return json(store.twitterLogin(member(body, "bradenexUser")));
            case "users/facebooklogin":
                return json(store.facebookLogin(member(body, "bradenexUser")));
            case "users/follow":
                return json(store.follow(member(body, "follow")));
            case "comments/reportcontent":
                return json(store.report(member(body, "report")));
            case "comments/post":
                return json(store.postComment(member(body, "comment")));
            case "bradenex/useraction":
                return json(store.userAction(member(body, "action")));
            default:
                return notFound();
        }
    }

    /**
     * The decoded path segments that name the endpoint: the last one alone for an old-API
     * "<name>.ashx", else those after "Service.svc" (all of them when it is absent).
     */
    private static List<String> endpointPath(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String raw : rawPath.split("/")) {
            if (!raw.isEmpty()) {
                // a path keeps "+" literally; only %XX escapes are decoded
                segments.add(URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        if (!segments.isEmpty() && segments.get(segments.size() - 1).toLowerCase().endsWith(".ashx")) {
            return List.of(segments.get(segments.size() - 1).toLowerCase());
        }
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).equalsIgnoreCase("Service.svc")) {
                return segments.subList(i + 1, segments.size());
            }
        }
        return segments;
    }

    private static Map<String, String> queryParameters(String rawQuery) {
        Map<String, String> out = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                out.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.isBlank() ? null : GSON.fromJson(text, JsonElement.class);
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** The wrapped object the app sends, e.g. {"user": {...}}; empty when it is missing. */
    private static JsonObject member(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** True when p has exactly size segments and starts with head. */
    private static boolean is(List<String> p, int size, String... head) {
        if (p.size() != size) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if (!p.get(i).equalsIgnoreCase(head[i])) {
                return false;
            }
        }
        return true;
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A 64x64 PNG of one colour, picked by the number in the image name. */
    private static byte[] placeholderPng(String name) throws IOException {
        String digits = name.replaceAll("\\D", "");
        int number = digits.isEmpty() ? Math.abs(name.hashCode() % COLOURS.length)
                : Integer.parseInt(digits.substring(Math.max(0, digits.length() - 6)));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(COLOURS[number % COLOURS.length]);
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Reply json(JsonElement body) {
        return json(200, body);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, JSON_TYPE, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return json(404, Store.result("not_found"));
    }
}
