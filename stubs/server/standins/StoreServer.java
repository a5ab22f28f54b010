// Stand-in for the shop's store server: the REST API that the Retrofit services of br.com.mibevel.framework.service
// (Banner, Checkout, Client, Configuration, Environment, Search, ShoppingList, Store) call, plus the coupons host that
// CouponsList calls (GET /api/coupons, point the "coupons.api.url" property at this server). It holds the catalogue,
// clients, tokens, carts, orders and shopping lists in memory, seeded from stubs/data/store.json, computes each reply
// from the request and that state, and serves the images the data names as plain placeholder PNGs.
// Errors are {"Error":{"Message":"..."}} (what ServiceErrorHandler reads); an unknown client token gets HTTP 401.
// Start alone: java -cp <test classpath> standins.StoreServer [port] [data file]
package standins;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StoreServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final JsonObject data;
    final StoreCatalog catalog;
    final StoreClients clients;
    final StoreCheckout checkout;
    final Random random = new Random();
    final Set<String> images = new HashSet<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final List<Map<String, Object>> clicks = new ArrayList<>();
    final List<Map<String, Object>> bugReports = new ArrayList<>();
    final List<Map<String, Object>> notifyRequests = new ArrayList<>();
    private final List<Object[]> routes = new ArrayList<>();
    private final List<StoreCatalog.Banner> banners;
    private int bannerTurn;
    private final List<String> bannersServed = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private String url = "";

    /** Seeds from stubs/data/store.json, or the file named by the "store.data" property. */
    public StoreServer() throws IOException {
        this(System.getProperty("store.data", "stubs/data/store.json"));
    }

    public StoreServer(String dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        catalog = new StoreCatalog(this);
        clients = new StoreClients(this);
        checkout = new StoreCheckout(this);
        banners = list("Banners", StoreCatalog.Banner.class);

        route("GET", "/api_v2/config/theme", r -> data.get("Theme"));
        route("GET", "/api_v2/config/device_configuration", r -> deviceConfiguration());
        route("GET", "/api_v2/banner", this::banner);
        route("GET", "/api_v2/environment/customMenu", r -> catalog.menu());
        route("POST", "/api/environment/notifyClient", this::notifyClient);
        route("POST", "/api/environment/reportBug", this::reportBug);
        route("POST", "/api_v2/environment/setclick", this::setClick);
        route("POST", "/api_v2/environment/setdevice", this::setDevice);
        route("GET", "/api/store/all", r -> data.get("StoreLocations"));
        route("GET", "/api/coupons", r -> checkout.coupons(r));
        route("GET", "/images/(.+)\\.png", this::image);
        catalog.routes();
        clients.routes();
        checkout.routes();
    }

    /** Starts on a free port of 127.0.0.1. */
    public StoreServer start() throws IOException {
        return start(0);
    }

    public synchronized StoreServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdown();
            http = null;
        }
    }

    /** The base URL: the app's "ServiceURL" preference (and "coupons.api.url") take it as it is. */
    public String url() {
        return url;
    }

    // ---- state for tests to inspect -------------------------------------------------------------

    /** The PIN last sent to a client (the server "e-mails" it by printing it), or null. */
    public synchronized String pin(String email) {
        StoreClients.Client c = clients.find(email);
        return c == null ? null : c.Pin;
    }

    /** The client's profile as GET /api_v2/client gives it, plus "Validated" and the linked "FacebookId", or null. */
    public synchronized Map<String, Object> client(String email) {
        StoreClients.Client c = clients.find(email);
        if (c == null) return null;
        Map<String, Object> m = clients.clientData(c, null);
        m.put("Validated", c.Validated);
        m.put("FacebookId", c.FacebookId);
        return m;
    }

    /** Every order, seeded and placed, in the ClientPurchase shape plus "Email" and "PaymentSystemId". */
    public synchronized List<Map<String, Object>> orders() {
        return checkout.orderList();
    }

    /** The order form of a cart as the checkout endpoints answer it, or null once closed or unknown. */
    public synchronized Map<String, Object> cart(String cartId) {
        StoreCheckout.Cart c = checkout.carts.get(cartId);
        return c == null ? null : checkout.orderForm(c);
    }

    /** The client's shopping lists in the StoreShoplist shape. */
    public synchronized List<Map<String, Object>> shoppingLists(String email) {
        return clients.listsOf(email);
    }

    /** Ends every client session, as when they expire: the tokens given out are refused with 401 from now on. */
    public synchronized void expireSessions() {
        clients.tokens.clear();
    }

    /** Sets a flag of the device configuration this store hands out, e.g. ("HasCoupons", false). */
    public synchronized void configure(String flag, boolean value) {
        data.getAsJsonObject("DeviceConfiguration").addProperty(flag, value);
    }

    public synchronized int stock(String skuId) {
        return catalog.sku(skuId).Stock;
    }

    public synchronized List<Map<String, Object>> devices() {
        return new ArrayList<>(devices.values());
    }

    public synchronized List<Map<String, Object>> clicks() {
        return new ArrayList<>(clicks);
    }

    public synchronized List<Map<String, Object>> bugReports() {
        return new ArrayList<>(bugReports);
    }

    public synchronized List<Map<String, Object>> notifyRequests() {
        return new ArrayList<>(notifyRequests);
    }

    /** The ids of the banners answered, in order. */
    public synchronized List<String> bannersServed() {
        return new ArrayList<>(bannersServed);
    }

    public static void main(String[] args) throws Exception {
        StoreServer server = args.length > 1 ? new StoreServer(args[1]) : new StoreServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Store stand-in at " + server.url() + " (coupons: -Dcoupons.api.url=" + server.url() + ")");
    }

    // ---- plumbing -------------------------------------------------------------------------------

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure answered with its status and {"Error":{"Message":…}}. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Req {
        String method, path, body, deviceId;
        Matcher m;
        Map<String, String> query = new LinkedHashMap<>();
        HttpExchange ex;

        /** The i-th path parameter, decoded. */
        String p(int i) {
            return decode(m.group(i).replace("+", "%2B"));
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonElement json() {
            try {
                return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                throw new Fail(400, "JSON inválido");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "Esperado um objeto JSON");
            return e.getAsJsonObject();
        }

        <T> T as(Class<T> type) {
            return GSON.fromJson(obj(), type);
        }
    }

    void route(String method, String path, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]*)")), h});
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.deviceId = ex.getRequestHeaders().getFirst("mibevel-device-id");
            try (InputStream in = ex.getRequestBody()) {
                r.body = new String(readAll(in), StandardCharsets.UTF_8);
            }
            String rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int eq = kv.indexOf('=');
                    if (eq > 0) r.query.put(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
                }
            }
            Object reply = dispatch(r);
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "image/png";
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = error("Erro interno: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Object[] route : routes) {
            Matcher m = ((Pattern) route[1]).matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route[0].equals(r.method)) continue;
            r.m = m;
            Object reply = ((Handler) route[2]).handle(r);
            return reply == null ? new JsonObject() : reply;
        }
        throw new Fail(pathKnown ? 405 : 404, "Recurso não encontrado: " + r.method + " " + r.path);
    }

    private static byte[] error(String message) {
        return GSON.toJson(map("Error", map("Message", message))).getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    // ---- helpers shared by the parts ------------------------------------------------------------

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    <T> List<T> list(String key, Class<T> type) {
        List<T> items = new ArrayList<>();
        if (data.has(key)) {
            for (JsonElement e : data.getAsJsonArray(key)) items.add(GSON.fromJson(e, type));
        }
        return items;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String required(JsonObject o, String key, String message) {
        String value = str(o, key);
        if (empty(value)) throw new Fail(400, message);
        return value.trim();
    }

    static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Brazilian money text with no thousands separator, "1234,50": Seller prices, totals, installments. */
    static String br(double value) {
        return String.format(new Locale("pt", "BR"), "%.2f", value);
    }

    /** Dot-decimal money text, "1234.50": BestInstallment and the ProductInCart prices that Float.valueOf reads. */
    static String dot(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Lower case without accents, for text search and name comparisons. */
    static String plain(String s) {
        return s == null ? "" : Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    String newPin() {
        return String.format("%04d", random.nextInt(10000));
    }

    String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    /** The URL of a placeholder image; only images handed out this way are served. */
    String image(String name) {
        images.add(name);
        return url + "/images/" + name + ".png";
    }

    static Map<String, Object> success(String message) {
        return map("Status", "Success", "Message", message);
    }

    // ---- configuration, banners, environment ----------------------------------------------------

    private Object deviceConfiguration() throws Exception {
        JsonObject config = data.getAsJsonObject("DeviceConfiguration").deepCopy();
        config.remove("Md5Hash");
        // The TV's address is the name of an image this server serves: a placeholder stands in for the stream.
        if (config.has("TVUrl")) config.addProperty("TVUrl", image(str(config, "TVUrl")));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(GSON.toJson(config).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        config.addProperty("Md5Hash", hex.toString());
        return config;
    }

    /** One banner per call, turning through the banners of the asked platform. */
    private Object banner(Req r) {
        String platform = r.q("Platform");
        if (platform == null || !platform.matches("\\d+")) throw new Fail(400, "Plataforma não informada");
        List<StoreCatalog.Banner> forPlatform = new ArrayList<>();
        for (StoreCatalog.Banner b : banners) {
            if (b.Platforms.contains(Integer.parseInt(platform))) forPlatform.add(b);
        }
        if (forPlatform.isEmpty()) throw new Fail(404, "Nenhum banner para a plataforma " + platform);
        StoreCatalog.Banner b = forPlatform.get(bannerTurn++ % forPlatform.size());
        bannersServed.add(b.Id);
        return map("Id", b.Id, "Url", image("banner/" + b.Id), "ProductId", b.ProductId,
                "SearchCriteria", b.SearchCriteria, "Expires", b.Expires);
    }

    private void requireEnvironmentHeader(Req r) {
        if (!"mimimi".equals(r.header("move-fast-break-things"))) throw new Fail(403, "Requisição não autorizada");
    }

    private Object notifyClient(Req r) {
        requireEnvironmentHeader(r);
        JsonObject body = r.obj();
        String email = str(body, "Email");
        if (!isEmail(email)) throw new Fail(400, "Informe um e-mail válido");
        StoreCatalog.Sku sku = catalog.sku(required(body, "SkuId", "Informe o produto"));
        notifyRequests.add(map("Email", email, "Name", str(body, "Name"), "ProductId", sku.product.Id, "SkuId", sku.Id,
                "Date", now()));
        return success("Avisaremos " + email + " quando " + sku.Name + " chegar.");
    }

    private Object reportBug(Req r) {
        requireEnvironmentHeader(r);
        String text = required(r.obj(), "Text", "Descreva o problema encontrado");
        bugReports.add(map("Text", text, "DeviceId", r.deviceId, "Date", now()));
        return success("Obrigado! Recebemos o relato nº " + bugReports.size() + ".");
    }

    private Object setClick(Req r) {
        JsonObject body = r.obj();
        String type = required(body, "Type", "Tipo do clique não informado");
        String id = required(body, "ObjectId", "Objeto do clique não informado");
        if (type.equals("banner")) {
            boolean known = false;
            for (StoreCatalog.Banner b : banners) known |= b.Id.equals(id);
            if (!known) throw new Fail(404, "Banner " + id + " não encontrado");
        } else if (!type.equals("push")) {
            throw new Fail(400, "Tipo de clique desconhecido: " + type);
        }
        clicks.add(map("ObjectId", id, "Type", type, "DeviceId", r.deviceId, "Date", now()));
        int count = 0;
        for (Map<String, Object> c : clicks) count += c.get("ObjectId").equals(id) && c.get("Type").equals(type) ? 1 : 0;
        return success("Clique registrado (" + count + " no total)");
    }

    /** Registers or updates the device under its DeviceId (the mibevel-device-id header when the body has none). */
    private Object setDevice(Req r) {
        JsonObject body = r.obj();
        String deviceId = empty(str(body, "DeviceId")) ? (r.deviceId == null ? "" : r.deviceId) : str(body, "DeviceId");
        String token = str(body, "ClientToken");
        String email = str(body, "ClientEmail");
        if (!empty(token)) email = clients.byToken(token).Email;
        Map<String, Object> device = devices.containsKey(deviceId) ? devices.get(deviceId) : map("DeviceId", deviceId);
        device.put("DeviceType", body.has("DeviceType") ? body.get("DeviceType").getAsInt() : 0);
        if (!empty(str(body, "PushToken"))) device.put("PushToken", str(body, "PushToken"));
        if (!empty(email)) device.put("ClientEmail", email);
        device.put("LastSeen", now());
        devices.put(deviceId, device);
        return success("Dispositivo registrado");
    }

    // ---- placeholder images ---------------------------------------------------------------------

    private static final int[][] PALETTE = {{46, 125, 50}, {255, 143, 0}, {25, 118, 210}, {211, 47, 47},
            {123, 31, 162}, {0, 151, 167}, {121, 85, 72}, {96, 125, 139}};

    /** A solid PNG per known image name; banners are wide, the rest square; the colour follows the name. */
    private Object image(Req r) throws IOException {
        String name = r.p(1);
        if (!images.contains(name)) throw new Fail(404, "Imagem não encontrada: " + name);
        int[] rgb = PALETTE[Math.floorMod(name.hashCode(), PALETTE.length)];
        return name.startsWith("banner/") ? png(720, 240, rgb) : png(300, 300, rgb);
    }

    static byte[] png(int width, int height, int[] rgb) throws IOException {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int at = y * (width * 3 + 1) + 1 + x * 3;
                raw[at] = (byte) rgb[0];
                raw[at + 1] = (byte) rgb[1];
                raw[at + 2] = (byte) rgb[2];
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
