/*
 * Stand-in for the remote-logging service that com.bugfender.sdk sends to (the five endpoints of
 * BFApiService). It keeps devices, sessions, log lines, issues and device key-values in memory and
 * answers from them. Point the app at it with -Dbugfender.api.url=<url()>.
 * Alone: java -cp <test classes and gson> standins.LogServer [port]
 */
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LogServer {

    /** The SDK versions this service knows as the newest, sent with every device status. */
    private static final int LATEST_ANDROID_SDK = 1;
    private static final int LATEST_IOS_SDK = 1;

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> sessions = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> logs = new HashMap<>();
    private final List<JsonObject> issues = new ArrayList<>();
    private final Map<String, Map<String, String>> keyValues = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        LogServer logServer = new LogServer();
        logServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Log server at " + logServer.url());
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return url();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<JsonObject> sessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized List<JsonObject> logs(int sessionId) {
        return new ArrayList<>(logs.getOrDefault(sessionId, new ArrayList<>()));
    }

    public synchronized Map<String, String> keyValues(String appKey, String deviceId) {
        return new HashMap<>(keyValues.getOrDefault(appKey + "/" + deviceId, new HashMap<>()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalStateException("405 only POST is served");
            }
            JsonObject body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), body);
            }
        } catch (RuntimeException e) {
            String message = String.valueOf(e.getMessage());
            status = message.matches("\\d{3} .*") ? Integer.parseInt(message.substring(0, 3)) : 400;
            reply = new JsonObject();
            reply.addProperty("message", message);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject answer(String path, JsonObject body) {
        JsonObject reply = new JsonObject();
        switch (path) {
            case "/app/device-status": {
                String appToken = required(body, "app_token").getAsString();
                JsonObject device = required(body, "device").getAsJsonObject();
                devices.put(required(device, "udid").getAsString(), device);
                reply.addProperty("logger_enabled", !appToken.isEmpty());
                JsonObject latest = new JsonObject();
                latest.addProperty("android", LATEST_ANDROID_SDK);
                latest.addProperty("ios", LATEST_IOS_SDK);
                reply.add("latest_sdk_version", latest);
                return reply;
            }
            case "/session": {
                required(required(required(body, "app_version").getAsJsonObject(), "app").getAsJsonObject(), "key");
                int id = sessions.size() + 1;
                body.addProperty("id", id);
                sessions.put(id, body);
                reply.addProperty("id", id);
                return reply;
            }
            case "/log/batch": {
                int sessionId = knownSession(body);
                JsonArray lines = required(body, "logs").getAsJsonArray();
                List<JsonObject> stored = logs.computeIfAbsent(sessionId, k -> new ArrayList<>());
                for (JsonElement line : lines) {
                    stored.add(line.getAsJsonObject());
                }
                reply.addProperty("session_id", sessionId);
                reply.addProperty("stored", stored.size());
                return reply;
            }
            case "/issue": {
                knownSession(body);
                required(body, "title");
                required(required(body, "app").getAsJsonObject(), "key");
                issues.add(body);
                reply.addProperty("id", issues.size());
                return reply;
            }
            case "/device/keyvalue": {
                String owner = required(body, "app_key").getAsString() + "/" + required(body, "device_id").getAsString();
                String key = required(body, "key").getAsString();
                Map<String, String> pairs = keyValues.computeIfAbsent(owner, k -> new HashMap<>());
                // A pair without a value is a removal.
                if (body.has("value")) {
                    pairs.put(key, body.get("value").getAsString());
                } else {
                    pairs.remove(key);
                }
                return body;
            }
            default:
                throw new IllegalStateException("404 no such endpoint: " + path);
        }
    }

    private int knownSession(JsonObject body) {
        int sessionId = required(body, "session_id").getAsInt();
        if (!sessions.containsKey(sessionId)) {
            throw new IllegalStateException("404 unknown session " + sessionId);
        }
        return sessionId;
    }

    private static JsonElement required(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return element;
    }
}
