// Stand-in for the channel's news server and the YouTube Data API, which cannot be reached here: serves the data files in stubs/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class NewsServer implements AutoCloseable {
    public static final int PORT = 8218;
    private static final int PAGE_SIZE = 10;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final JsonArray categories;
    private final List<JsonObject> articles = new ArrayList<>();   // newest (highest id) first
    private final JsonArray playlists;
    private final JsonArray playlistItems;
    private final List<Map<String, String>> devices = new ArrayList<>();

    public NewsServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("standin.data", "stubs/data"));
        categories = load(dir.resolve("categories.json"));
        for (JsonElement e : load(dir.resolve("news.json"))) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        playlists = load(dir.resolve("playlists.json"));
        playlistItems = load(dir.resolve("playlist_items.json"));
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    private static JsonArray load(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    public List<Map<String, String>> registeredDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices);
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new NewsServer(port);
        System.out.println("News API:    http://127.0.0.1:" + port + "/api/");
        System.out.println("YouTube API: http://127.0.0.1:" + port + "/youtube/v3/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String[] p = path.replaceAll("^/+|/+$", "").split("/");
            if (p.length >= 2 && p[0].equals("api")) {
                if (method.equals("POST") && p.length == 2 && p[1].equals("RegisterDevice_new")) {
                    register(ex);
                } else if (!method.equals("GET")) {
                    error(ex, 405, "method not allowed");
                } else if (p.length == 2 && p[1].equals("categories")) {
                    send(ex, 200, categories);
                } else if (p.length == 3 && p[1].equals("latest_news")) {
                    Integer.parseInt(p[2]);
                    String page = query.get("page");
                    send(ex, 200, page(a -> true, page == null ? 1 : Integer.parseInt(page)));
                } else if (p.length == 4 && p[1].equals("category_articles")) {
                    int id = Integer.parseInt(p[3]);
                    send(ex, 200, page(a -> a.get("categoryId").getAsInt() == id, Integer.parseInt(p[2])));
                } else if (p.length == 4 && p[1].equals("related_articles")) {
                    int page = Integer.parseInt(p[2]);
                    int id = Integer.parseInt(p[3]);
                    int category = articles.stream().filter(a -> a.get("id").getAsInt() == id)
                            .mapToInt(a -> a.get("categoryId").getAsInt()).findFirst().orElse(-1);
                    send(ex, 200, page(a -> a.get("categoryId").getAsInt() == category
                            && a.get("id").getAsInt() != id, page));
                } else {
                    error(ex, 404, "not found: " + path);
                }
            } else if (p.length == 3 && p[0].equals("youtube") && p[1].equals("v3") && method.equals("GET")
                    && (p[2].equals("playlists") || p[2].equals("playlistItems"))) {
                youtube(ex, p[2], query);
            } else {
                error(ex, 404, "not found: " + path);
            }
        } catch (NumberFormatException e) {
            error(ex, 404, "not a number: " + e.getMessage());
        } catch (RuntimeException e) {
            error(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private JsonArray page(Predicate<JsonObject> filter, int page) {
        JsonArray out = new JsonArray();
        int skip = (page - 1) * PAGE_SIZE;
        for (JsonObject a : articles) {
            if (filter.test(a) && skip-- <= 0 && out.size() < PAGE_SIZE) {
                out.add(a);
            }
        }
        return page < 1 ? new JsonArray() : out;
    }

    private void register(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parseForm(body);
        String deviceId = form.get("deviceId");
        if (isBlank(form.get("token")) || isBlank(deviceId)) {
            error(ex, 400, "token and deviceId are required");
            return;
        }
        int count;
        synchronized (devices) {
            devices.add(Collections.unmodifiableMap(form));
            count = devices.size();
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "registered");
        out.addProperty("deviceId", deviceId);
        out.addProperty("devices", count);
        send(ex, 200, out);
    }

    /**
     * Replies with only an items array, without the nextPageToken, pageInfo, kind and etag the
     * YouTube Data API sends, and it ignores pageToken. So no result past maxResults can be
     * fetched.
     */
    private void youtube(HttpExchange ex, String resource, Map<String, String> q) throws IOException {
        if (isBlank(q.get("key"))) {
            error(ex, 403, "the request is missing a valid API key");
            return;
        }
        String filterField = resource.equals("playlists") ? "channelId" : "playlistId";
        String wanted = q.get(filterField);
        if (isBlank(q.get("part")) || isBlank(wanted)) {
            error(ex, 400, "part and " + filterField + " are required");
            return;
        }
        // maxResults is used as given, with no range check, while the YouTube Data API accepts
        // only 0 to 50.
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        JsonArray items = new JsonArray();
        int position = 0;
        // part is only checked for presence. The snippet is always built and playlist items get no
        // id, while the API returns exactly the parts named and an id on each item.
        for (JsonElement e : resource.equals("playlists") ? playlists : playlistItems) {
            JsonObject src = e.getAsJsonObject();
            if (!src.get(filterField).getAsString().equals(wanted)) {
                continue;
            }
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", src.get("title").getAsString());
            JsonObject item = new JsonObject();
            if (resource.equals("playlists")) {
                item.addProperty("id", src.get("id").getAsString());
                snippet.addProperty("channelId", wanted);
            } else {
                String videoId = src.get("videoId").getAsString();
                snippet.addProperty("playlistId", wanted);
                snippet.addProperty("position", position);
                JsonObject thumb = new JsonObject();
                // Only a default thumbnail with a url is given, without the width, height and
                // larger sizes the API lists. The url points at this server, where handle answers
                // it with 404.
                thumb.addProperty("url", base + "thumbs/" + videoId + ".jpg");
                JsonObject thumbs = new JsonObject();
                thumbs.add("default", thumb);
                snippet.add("thumbnails", thumbs);
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.addProperty("videoId", videoId);
                snippet.add("resourceId", resourceId);
            }
            position++;
            item.add("snippet", snippet);
            if (items.size() < max) {
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        send(ex, 200, out);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("code", status);
        err.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", err);
        send(ex, status, out);
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
