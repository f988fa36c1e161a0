// Stand-in for the app's sticker server, which is not here. It serves the five calls of
// torrora.wastickerapp.modpi.BestStickersAp and the image files they list, from the data file
// stubserver/data.json; paging, search and lookups are computed per request.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths, under mainUrl() (".../api/category/") and adsUrl() (".../api/"):
 * POST main (page), POST main/{category id}, GET search (search, page), POST get_content/{pack id},
 * GET social-list/ and GET /files/{name}.
 */
public class StickerServer {

    private static final Pattern CATEGORY_CALL = Pattern.compile("/api/category/(main|search|get_content)(?:/([^/]+))?");

    private final HttpServer server;
    private final JsonObject data;

    private StickerServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on a free port of this machine's loopback address. */
    public static StickerServer start() throws IOException {
        InputStream in = StickerServer.class.getResourceAsStream("/stubserver/data.json");
        JsonObject data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StickerServer stub = new StickerServer(http, data);
        http.createContext("/", stub::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Base URL of the category calls (the app's MAIN_URL). */
    public String mainUrl() {
        return root() + "api/category/";
    }

    /** Base URL of the promoted apps call (the app's APPADS_URL). */
    public String adsUrl() {
        return root() + "api/";
    }

    private String file(JsonElement name) {
        return root() + "files/" + name.getAsString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Matcher call = CATEGORY_CALL.matcher(path);
            if (path.startsWith("/files/")) {
                sendFile(exchange, path.substring("/files/".length()));
            } else if (path.equals("/api/social-list/")) {
                sendData(exchange, apps());
            } else if (call.matches() && call.group(1).equals("main") && call.group(2) == null) {
                sendData(exchange, page(data.getAsJsonArray("categories"), params.get("page"), false));
            } else if (call.matches() && call.group(1).equals("main")) {
                JsonArray found = new JsonArray();
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    if (category.getAsJsonObject().get("id").getAsString().equals(call.group(2))) {
                        found.add(category(category.getAsJsonObject()));
                    }
                }
                sendData(exchange, found);
            } else if (call.matches() && call.group(1).equals("search") && call.group(2) == null) {
                sendData(exchange, page(search(params.get("search")), params.get("page"), true));
            } else if (call.matches() && call.group(1).equals("get_content") && call.group(2) != null) {
                JsonObject pack = pack(call.group(2));
                if (pack == null) {
                    send(exchange, 404, "text/plain", "No such pack".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonArray stickers = new JsonArray();
                for (JsonElement name : pack.getAsJsonArray("stickers")) {
                    stickers.add(file(name));
                }
                sendData(exchange, stickers);
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of items, each as a category (with its packs) or, for search, as a pack. */
    private JsonArray page(JsonArray items, String pageText, boolean asPacks) {
        int size = data.get("page_size").getAsInt();
        int from = Integer.parseInt(pageText) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            page.add(asPacks ? packAsCategory(item) : category(item));
        }
        return page;
    }

    private JsonArray search(String text) {
        String wanted = text.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement pack : category.getAsJsonObject().getAsJsonArray("packs")) {
                if (pack.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(pack);
                }
            }
        }
        return found;
    }

    private JsonObject pack(String id) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            for (JsonElement pack : category.getAsJsonObject().getAsJsonArray("packs")) {
                if (pack.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return pack.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject category(JsonObject category) {
        JsonObject out = new JsonObject();
        out.addProperty("category_id", category.get("id").getAsString());
        out.addProperty("category_name", category.get("name").getAsString());
        out.addProperty("category_image", file(category.get("image")));
        out.addProperty("is_animated", "0");
        JsonArray packs = new JsonArray();
        for (JsonElement element : category.getAsJsonArray("packs")) {
            JsonObject pack = element.getAsJsonObject();
            JsonObject sub = new JsonObject();
            sub.addProperty("id", pack.get("id").getAsString());
            sub.addProperty("name", pack.get("name").getAsString());
            sub.addProperty("image", packImage(pack));
            sub.addProperty("category_image2", file(pack.get("tray")));
            sub.addProperty("is_animated", pack.get("animated").getAsString());
            sub.add("emoji", pack.get("emoji"));
            packs.add(sub);
        }
        out.add("sub_categories", packs);
        return out;
    }

    /** A static pack is pictured by its tray icon, an animated one by its moving image. */
    private String packImage(JsonObject pack) {
        return file(pack.get("animated").getAsString().equals("0") ? pack.get("tray") : pack.get("image"));
    }

    private JsonObject packAsCategory(JsonObject pack) {
        JsonObject out = new JsonObject();
        out.addProperty("category_id", pack.get("id").getAsString());
        out.addProperty("category_name", pack.get("name").getAsString());
        out.addProperty("category_image", packImage(pack));
        out.addProperty("category_image2", file(pack.get("tray")));
        out.addProperty("is_animated", pack.get("animated").getAsString());
        out.add("emoji", pack.get("emoji"));
        return out;
    }

    private JsonArray apps() {
        JsonArray apps = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject().deepCopy();
            app.addProperty("icon", file(app.get("icon")));
            app.addProperty("cover", file(app.get("cover")));
            apps.add(app);
        }
        return apps;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void sendData(HttpExchange exchange, JsonArray items) throws IOException {
        JsonObject body = new JsonObject();
        body.add("data", items);
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        InputStream in = name.contains("/") ? null : StickerServer.class.getResourceAsStream("/stubserver/files/" + name);
        if (in == null) {
            send(exchange, 404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/webp", readAll(in));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
