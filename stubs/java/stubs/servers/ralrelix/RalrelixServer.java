package stubs.servers.ralrelix;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.servers.HttpStandIn;

/**
 * Stand-in: the place/beacon SDK's server (com.ralrelix.sdk; the vendor's service can't be had). It knows the apps
 * of its data file (stubs/data/ralrelix-server.json) by API key, with their places, and keeps what it is sent:
 * <ul>
 * <li>GET v10/places (header X-Api-Key): the app's places;</li>
 * <li>POST v10/sightings (X-Api-Key, JSON): a batch of beacon sightings;</li>
 * <li>POST v10/events/ (X-Api-Key, one JSON place event a line): arrivals and departures;</li>
 * <li>POST v10/analytics/ (Basic authentication, one JSON event a line): analytics events of the user;</li>
 * <li>PUT / GET v10/push/{receiver} (X-Api-Key, JSON): the push registration of a device (404 before one).</li>
 * </ul>
 * Requests without a known API key (or, for analytics, without a user) are refused with 401.
 */
public class RalrelixServer implements AutoCloseable {

    public static final String DATA_FILE = "stubs/data/ralrelix-server.json";

    private final HttpStandIn http;
    private final Map<String, JsonArray> placesByApiKey = new HashMap<>();
    private final Map<String, List<JsonObject>> sightingBatches = new HashMap<>();
    private final Map<String, List<JsonObject>> placeEvents = new HashMap<>();
    private final Map<String, List<JsonObject>> analyticsEvents = new HashMap<>();
    private final Map<String, JsonObject> pushRegistrations = new HashMap<>();

    public RalrelixServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement app : data.getAsJsonArray("apps")) {
            placesByApiKey.put(app.getAsJsonObject().get("apiKey").getAsString(),
                    app.getAsJsonObject().getAsJsonArray("places"));
        }
        http = new HttpStandIn(port)
                .route("GET", "/v10/places", request -> {
                    String apiKey = request.header("X-Api-Key");
                    if (!placesByApiKey.containsKey(apiKey)) {
                        return HttpStandIn.Reply.text(401, "unknown API key");
                    }
                    return HttpStandIn.Reply.json(placesByApiKey.get(apiKey).toString());
                })
                .route("POST", "/v10/sightings", request -> {
                    String apiKey = request.header("X-Api-Key");
                    if (!placesByApiKey.containsKey(apiKey)) {
                        return HttpStandIn.Reply.text(401, "unknown API key");
                    }
                    keep(sightingBatches, apiKey, JsonParser.parseString(request.text()).getAsJsonObject());
                    return HttpStandIn.Reply.json("{}");
                })
                .route("POST", "/v10/events/", request -> {
                    String apiKey = request.header("X-Api-Key");
                    if (!placesByApiKey.containsKey(apiKey)) {
                        return HttpStandIn.Reply.text(401, "unknown API key");
                    }
                    for (String line : request.text().split("\n")) {
                        if (!line.trim().isEmpty()) {
                            keep(placeEvents, apiKey, JsonParser.parseString(line).getAsJsonObject());
                        }
                    }
                    return HttpStandIn.Reply.json("{}");
                })
                .route("POST", "/v10/analytics/", request -> {
                    String user = basicUser(request.header("Authorization"));
                    if (user == null) {
                        return HttpStandIn.Reply.text(401, "no user");
                    }
                    for (String line : request.text().split("\n")) {
                        if (!line.trim().isEmpty()) {
                            keep(analyticsEvents, user, JsonParser.parseString(line).getAsJsonObject());
                        }
                    }
                    return HttpStandIn.Reply.json("{}");
                })
                .route("PUT", "/v10/push/([^/]+)", request -> {
                    String apiKey = request.header("X-Api-Key");
                    if (!placesByApiKey.containsKey(apiKey)) {
                        return HttpStandIn.Reply.text(401, "unknown API key");
                    }
                    synchronized (pushRegistrations) {
                        pushRegistrations.put(apiKey + "/" + request.group(1),
                                JsonParser.parseString(request.text()).getAsJsonObject());
                    }
                    return HttpStandIn.Reply.json("{}");
                })
                .route("GET", "/v10/push/([^/]+)", request -> {
                    String apiKey = request.header("X-Api-Key");
                    if (!placesByApiKey.containsKey(apiKey)) {
                        return HttpStandIn.Reply.text(401, "unknown API key");
                    }
                    JsonObject registration;
                    synchronized (pushRegistrations) {
                        registration = pushRegistrations.get(apiKey + "/" + request.group(1));
                    }
                    return registration == null ? HttpStandIn.Reply.text(404, "no registration")
                            : HttpStandIn.Reply.json(registration.toString());
                });
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return http.baseUrl();
    }

    /** @return the sighting batches the app posted */
    public List<JsonObject> sightingBatches(String apiKey) {
        return copy(sightingBatches, apiKey);
    }

    /** @return the place events the app posted */
    public List<JsonObject> placeEvents(String apiKey) {
        return copy(placeEvents, apiKey);
    }

    /** @return the analytics events the user posted */
    public List<JsonObject> analyticsEvents(String user) {
        return copy(analyticsEvents, user);
    }

    /** @return the push registration of a device of the app, or null */
    public JsonObject pushRegistration(String apiKey, String receiver) {
        synchronized (pushRegistrations) {
            return pushRegistrations.get(apiKey + "/" + receiver);
        }
    }

    @Override
    public void close() {
        http.close();
    }

    private static void keep(Map<String, List<JsonObject>> store, String key, JsonObject value) {
        synchronized (store) {
            store.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static List<JsonObject> copy(Map<String, List<JsonObject>> store, String key) {
        synchronized (store) {
            return new ArrayList<>(store.getOrDefault(key, new ArrayList<>()));
        }
    }

    private static String basicUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        return colon <= 0 ? null : decoded.substring(0, colon);
    }

    /** Runs the stand-in on its own: [port (0: any free one)] [data file]; prints the setting that points the SDK at it. */
    public static void main(String[] args) throws IOException {
        RalrelixServer server = new RalrelixServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("-D" + com.ralrelix.sdk.tasks.TaskExecutor.BASE_URL_PROPERTY + "=" + server.baseUrl());
    }
}
