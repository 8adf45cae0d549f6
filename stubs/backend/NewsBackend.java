/*
 * Stand-in for the municipality's news backend (getNewsJson.php and newsImages/), which can't be
 * had here. It serves the news items of a small data file, news.json, and the image files in
 * newsImages/ beside it, on this machine's loopback address.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsBackend {

    public static final String BASE_PATH = "/vvuudised/";
    private static final int PAGE_SIZE = 10;

    /** Starts serving dataDir's news on the given loopback port; 0 takes a free one. */
    public static HttpServer start(int port, final File dataDir) throws IOException {
        final List<JsonObject> news = new ArrayList<>();
        try (FileReader reader = new FileReader(new File(dataDir, "news.json"), StandardCharsets.UTF_8)) {
            for (JsonElement item : JsonParser.parseReader(reader).getAsJsonArray()) {
                news.add(item.getAsJsonObject());
            }
        }
        // newest first
        news.sort(Comparator.comparing((JsonObject item) -> field(item, "publish_date")).reversed());

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(BASE_PATH + "getNewsJson.php", exchange -> {
            Map<String, String> query = query(exchange);
            List<String> tags = Arrays.asList(query.getOrDefault("tag", "").split(","));
            List<String> regions = Arrays.asList(query.getOrDefault("region", "").split(","));
            String published = query.getOrDefault("published", "");
            String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            JsonArray page = new JsonArray();
            news.stream()
                    .filter(item -> tags.contains(field(item, "tag"))
                            && regions.contains(field(item, "region"))
                            && published.equals(field(item, "published"))
                            && (field(item, "title") + " " + field(item, "newstext")).toLowerCase(Locale.ROOT).contains(search))
                    .skip(offset)
                    .limit(PAGE_SIZE)
                    .forEach(page::add);
            send(exchange, 200, "application/json; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext(BASE_PATH + "newsImages/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File image = new File(new File(dataDir, "newsImages"), path.substring(path.lastIndexOf('/') + 1));
            if (image.isFile()) {
                // The JDK hands an image/* response back as an AWT object, where Android gives a stream
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** The address that config.IP takes to reach the server. */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    private static String field(JsonObject item, String name) {
        return item.has(name) ? item.get(name).getAsString() : "";
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
