// Stand-in for the magazine web service that com.ixdelio.revistapolishop.classes.API calls (the
// "magazine.api.url" setting points the app at it). It serves, computed from stubs/data/magazines.json:
//   GET /ws_magazines                        [{"magazine": [all magazines, newest first]}]
//   GET /ws_magazines/1/{id}                 [{"magazine": [that magazine]}]
//   GET /ws_magazine_pages/magazine/{id}     [{"magazine_page": [its pages with their items]}] (counts a view)
//   GET /ws_related_magazines/{id}           [{"related_magazines": [same category or a shared tag, newest first]}]
//   GET /img/{id}/cover.png, /img/{id}/{page}.png, {page}_thumb.png, {page}_small.png: solid-colour PNGs
// An unknown magazine gets 404 with {"message": "..."}. JSON is sent as UTF-8 and says so.
// Start it alone: java -cp <test class path> standins.MagazineServer [port]
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MagazineServer {

    public static final String DATA_FILE = "stubs/data/magazines.json";

    private static final Pattern IMAGE = Pattern.compile("/img/(\\d+)/(cover|(\\d+)(_thumb|_small)?)\\.png");

    static class Item {
        String pi_title;
        String description;
        String content;
        String product_id;
    }

    static class Magazine {
        int id;
        String issue;
        String category;
        String tags;
        String start_date;
        String end_date;
        int total_views;
        String color;
        List<List<Item>> pages;
    }

    static class Data {
        List<Magazine> magazines;
    }

    private final List<Magazine> magazines;
    private final Gson gson = new Gson();
    private HttpServer server;

    /** Reads the magazines from DATA_FILE, relative to the working directory (the project's root). */
    public MagazineServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            magazines = new Gson().fromJson(reader, Data.class).magazines;
        }
        // Newest first, as the app shows the list in the order it gets it.
        magazines.sort(Comparator.comparing((Magazine m) -> m.start_date).reversed());
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base address for "magazine.api.url", e.g. http://127.0.0.1:40123 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/");
            Matcher image = IMAGE.matcher(path);
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "Método não permitido");
            } else if (path.equals("/ws_magazines")) {
                sendList(exchange, "magazine", magazines);
            } else if (parts.length == 3 && path.startsWith("/ws_magazines/1/")) {
                Magazine magazine = find(parts[2]);
                if (magazine == null) {
                    sendError(exchange, 404, "Revista não encontrada");
                } else {
                    sendList(exchange, "magazine", Collections.singletonList(magazine));
                }
            } else if (parts.length == 2 && path.startsWith("/ws_related_magazines/")) {
                Magazine magazine = find(parts[1]);
                if (magazine == null) {
                    sendError(exchange, 404, "Revista não encontrada");
                } else {
                    sendList(exchange, "related_magazines", related(magazine));
                }
            } else if (parts.length == 3 && path.startsWith("/ws_magazine_pages/magazine/")) {
                Magazine magazine = find(parts[2]);
                if (magazine == null) {
                    sendError(exchange, 404, "Revista não encontrada");
                } else {
                    sendPages(exchange, magazine);
                }
            } else if (image.matches() && find(image.group(1)) != null && (image.group(3) == null
                    || Integer.parseInt(image.group(3)) <= find(image.group(1)).pages.size())) {
                sendImage(exchange, find(image.group(1)), image.group(3), image.group(4));
            } else {
                sendError(exchange, 404, "Não encontrado: " + path);
            }
        } finally {
            exchange.close();
        }
    }

    private synchronized Magazine find(String id) {
        for (Magazine magazine : magazines) {
            if (String.valueOf(magazine.id).equals(id)) {
                return magazine;
            }
        }
        return null;
    }

    /** The other magazines of the same category or with a tag in common, newest first. */
    private synchronized List<Magazine> related(Magazine magazine) {
        List<String> tags = Arrays.asList(magazine.tags.split("\\s+"));
        List<Magazine> related = new ArrayList<>();
        for (Magazine other : magazines) {
            if (other != magazine && (other.category.equals(magazine.category)
                    || !Collections.disjoint(tags, Arrays.asList(other.tags.split("\\s+"))))) {
                related.add(other);
            }
        }
        return related;
    }

    private synchronized void sendList(HttpExchange exchange, String key, List<Magazine> list) throws IOException {
        JsonArray array = new JsonArray();
        for (Magazine magazine : list) {
            JsonObject json = new JsonObject();
            json.addProperty("id", magazine.id);
            json.addProperty("issue", magazine.issue);
            json.addProperty("category", magazine.category);
            json.addProperty("tags", magazine.tags);
            json.addProperty("start_date", magazine.start_date);
            json.addProperty("end_date", magazine.end_date);
            json.addProperty("total_views", magazine.total_views);
            json.addProperty("cover_page", url() + "/img/" + magazine.id + "/cover.png");
            array.add(json);
        }
        sendWrapped(exchange, key, array);
    }

    /** Page ids are the magazine id times 100 plus the page number; item ids add the item's place. */
    private synchronized void sendPages(HttpExchange exchange, Magazine magazine) throws IOException {
        magazine.total_views++;
        JsonArray array = new JsonArray();
        for (int n = 1; n <= magazine.pages.size(); n++) {
            String base = url() + "/img/" + magazine.id + "/" + n;
            JsonObject urls = new JsonObject();
            urls.addProperty("url", base + ".png");
            urls.add("thumb", urlObject(base + "_thumb.png"));
            urls.add("small_thumb", urlObject(base + "_small.png"));
            JsonObject pageUrl = new JsonObject();
            pageUrl.add("page_url", urls);
            JsonArray items = new JsonArray();
            List<Item> pageItems = magazine.pages.get(n - 1);
            for (int i = 0; i < pageItems.size(); i++) {
                JsonObject item = gson.toJsonTree(pageItems.get(i)).getAsJsonObject();
                item.addProperty("id", (magazine.id * 100 + n) * 100 + i + 1);
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.addProperty("id", magazine.id * 100 + n);
            page.addProperty("magazine_id", magazine.id);
            page.add("page_url", pageUrl);
            page.add("page_items", items);
            array.add(page);
        }
        sendWrapped(exchange, "magazine_page", array);
    }

    private static JsonObject urlObject(String url) {
        JsonObject json = new JsonObject();
        json.addProperty("url", url);
        return json;
    }

    /** The service's shape: a one-element array whose object holds the list under key. */
    private void sendWrapped(HttpExchange exchange, String key, JsonArray list) throws IOException {
        JsonObject wrapper = new JsonObject();
        wrapper.add(key, list);
        JsonArray body = new JsonArray();
        body.add(wrapper);
        sendJson(exchange, 200, body.toString());
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        sendJson(exchange, status, body.toString());
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A solid-colour PNG: the cover in the magazine's colour, each page (and its thumbnails) paler
     * the further in it is, so pages tell apart.
     */
    private static void sendImage(HttpExchange exchange, Magazine magazine, String page, String thumb) throws IOException {
        Color color = Color.decode(magazine.color);
        if (page != null) {
            float pale = Math.min(0.8f, 0.2f * Integer.parseInt(page));
            color = new Color((int) (color.getRed() + (255 - color.getRed()) * pale),
                    (int) (color.getGreen() + (255 - color.getGreen()) * pale),
                    (int) (color.getBlue() + (255 - color.getBlue()) * pale));
        }
        int scale = thumb == null ? 4 : "_thumb".equals(thumb) ? 2 : 1;
        BufferedImage image = new BufferedImage(60 * scale, 80 * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        MagazineServer server = new MagazineServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Magazine server at " + server.url() + " (-Dmagazine.api.url=" + server.url() + ")");
    }
}
