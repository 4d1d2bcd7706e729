/*
 * Loads apps, keyed by their key, and experiments from the data file once at construction, then
 * answers the SDK's calls from that data and from state the calls build up. All handlers share the
 * same state under this server's lock: synchronized methods here, and synchronized blocks in the
 * console handler. That state is each device's variant per experiment, its last device body, and
 * the lists of accepted records, which the public getters return as copies. Metadata is refused
 * with 401 until the installation id has been registered by an experiments request, or by a
 * console subscription that assigned a variant. finishExperiment changes what later requests get.
 */
package stubs.servers.jumpkit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubs.servers.HttpStandIn;
import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

/**
 * Stand-in: the JumpKit API server that the JumpKit SDK (package jump) talks to; the real one can't be had.
 * It serves, from one base URL (the SDK's setting {@code -Djumpkit.server=<baseUrl()>}):
 * <ul>
 * <li>{@code POST conversion/experiments}: registers the installation (answer header JUMP-Installation-Id) and
 * answers the app's experiments, each with the variant assigned to that installation (running experiments: the
 * variant with the fewest installations so far, then kept; finished ones: their winner);</li>
 * <li>{@code POST conversion/metadata}: stores variant visits and goals; answers the records it refused, with
 * their errors (variant not assigned to the installation, unknown variable/goal, finished experiment);</li>
 * <li>{@code POST v1/production/events}: stores Insights events; answers a status per record (unknown app key:
 * refused);</li>
 * <li>{@code GET cable}: the live console web socket (ActionCable protocol), redirected to {@link LiveConsoleServer}:
 * welcome, subscription, the app's first running experiment pushed with the device's variant, and the messages
 * the device sends back stored.</li>
 * </ul>
 * Apps and experiments come from a data file (default {@value #DATA_FILE}).
 */
public class JumpKitServer implements AutoCloseable {

    public static final String DATA_FILE = "stubs/data/jumpkit.json";

    private final HttpStandIn http;
    private final LiveConsoleServer console;

    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final List<JsonObject> experiments = new ArrayList<>();

    /** installation (or live console device) id -> experiment id -> variant id */
    private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> deviceInfos = new LinkedHashMap<>();

    private final List<JsonObject> uniqueVariants = new ArrayList<>();
    private final List<JsonObject> repeatVariants = new ArrayList<>();
    private final List<JsonObject> uniqueGoals = new ArrayList<>();
    private final List<JsonObject> repeatGoals = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> consoleMessages = new ArrayList<>();

    public JumpKitServer(int port) throws IOException {
        this(port, Paths.get(DATA_FILE));
    }

    public JumpKitServer(int port, Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement app : data.getAsJsonArray("apps")) {
            apps.put(app.getAsJsonObject().get("key").getAsString(), app.getAsJsonObject());
        }
        for (JsonElement experiment : data.getAsJsonArray("experiments")) {
            experiments.add(experiment.getAsJsonObject());
        }

        console = new LiveConsoleServer(new Console());
        http = new HttpStandIn(port)
                .route("POST", "/conversion/experiments", this::experiments)
                .route("POST", "/conversion/metadata", this::metadata)
                .route("POST", "/v1/production/events", this::insightsEvents)
                .route("GET", "/cable", request -> Reply.text(307, "")
                        .header("Location", "http://127.0.0.1:" + console.port() + "/cable"));
    }

    /** the value of the SDK's setting jumpkit.server: "http://127.0.0.1:port/" */
    public String baseUrl() {
        return http.baseUrl();
    }

    public int port() {
        return http.port();
    }

    @Override
    public void close() {
        http.close();
        console.close();
    }

    // ---------------------------------------------------------------------------------------------------------
    // What the server holds

    /** the dashboard ends an experiment: from now on every installation gets the winner */
    public synchronized void finishExperiment(String experimentId, String winnerVariantId) {
        for (JsonObject experiment : experiments) {
            if (experiment.get("id").getAsString().equals(experimentId)) {
                experiment.addProperty("finished", true);
                experiment.addProperty("winner", winnerVariantId);
            }
        }
    }

    public synchronized String assignedVariant(String deviceId, String experimentId) {
        Map<String, String> assignments = devices.get(deviceId);
        return assignments == null ? null : assignments.get(experimentId);
    }

    public synchronized List<String> installations() {
        return new ArrayList<>(devices.keySet());
    }

    /** the device body the installation sent with its last experiments request */
    public synchronized JsonObject deviceInfo(String installationId) {
        return deviceInfos.get(installationId);
    }

    public synchronized List<JsonObject> uniqueVariants() {
        return new ArrayList<>(uniqueVariants);
    }

    public synchronized List<JsonObject> repeatVariants() {
        return new ArrayList<>(repeatVariants);
    }

    public synchronized List<JsonObject> uniqueGoals() {
        return new ArrayList<>(uniqueGoals);
    }

    public synchronized List<JsonObject> repeatGoals() {
        return new ArrayList<>(repeatGoals);
    }

    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<JsonObject> consoleMessages() {
        return new ArrayList<>(consoleMessages);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Conversion

    private synchronized Reply experiments(Request request) {
        String appKey = request.header("Jump-App-Key");
        if (appKey == null || !apps.containsKey(appKey)) {
            return Reply.json(401, error("unknown app key"));
        }
        String installationId = request.header("Jump-Installation-Id");
        if (installationId == null || installationId.isEmpty()) {
            installationId = UUID.randomUUID().toString();
        }
        devices.computeIfAbsent(installationId, id -> new LinkedHashMap<>());
        if (request.body.length > 0) {
            deviceInfos.put(installationId, JsonParser.parseString(request.text()).getAsJsonObject());
        }

        JsonArray running = new JsonArray();
        JsonArray finished = new JsonArray();
        for (JsonObject experiment : experiments) {
            if (!appKey.equals(experiment.get("app").getAsString())) {
                continue;
            }
            JsonObject answer = experimentFor(experiment, assign(installationId, experiment));
            (isFinished(experiment) ? finished : running).add(answer);
        }
        JsonObject body = new JsonObject();
        body.add("running", running);
        body.add("finished", finished);
        return Reply.json(body).header("JUMP-Installation-Id", installationId);
    }

    private synchronized Reply metadata(Request request) {
        String appKey = request.header("Jump-App-Key");
        String installationId = request.header("Jump-Installation-Id");
        if (appKey == null || !apps.containsKey(appKey)) {
            return Reply.json(401, error("unknown app key"));
        }
        if (installationId == null || !devices.containsKey(installationId)) {
            return Reply.json(401, error("unknown installation"));
        }
        JsonObject metadata = JsonParser.parseString(request.text()).getAsJsonObject();
        JsonObject variants = object(metadata, "variants");
        JsonObject goals = object(metadata, "goals");

        JsonArray variantsUniques = new JsonArray();
        for (JsonElement e : array(variants, "uniques")) {
            JsonObject record = e.getAsJsonObject();
            List<String> errors = checkVariable(installationId, string(record, "variant_id"), string(record, "variable_id"));
            store(record, installationId, errors, uniqueVariants, variantsUniques);
        }
        JsonArray variantsRepeats = new JsonArray();
        for (JsonElement e : array(variants, "repeats")) {
            String variantId = string(e.getAsJsonObject(), "variant_id");
            for (JsonElement v : array(e.getAsJsonObject(), "values")) {
                String variableId = string(v.getAsJsonObject(), "variable_id");
                List<String> errors = checkVariable(installationId, variantId, variableId);
                for (JsonElement deviceAt : array(v.getAsJsonObject(), "devices_at")) {
                    JsonObject record = new JsonObject();
                    record.addProperty("variant_id", variantId);
                    record.addProperty("variable_id", variableId);
                    record.add("device_at", deviceAt);
                    store(record, installationId, errors, repeatVariants, variantsRepeats);
                }
            }
        }
        JsonArray goalsUniques = new JsonArray();
        for (JsonElement e : array(goals, "uniques")) {
            JsonObject record = e.getAsJsonObject();
            List<String> errors = checkGoal(installationId, string(record, "variant_id"), string(record, "goal_id"), record.get("result"));
            store(record, installationId, errors, uniqueGoals, goalsUniques);
        }
        JsonArray goalsRepeats = new JsonArray();
        for (JsonElement e : array(goals, "repeats")) {
            String variantId = string(e.getAsJsonObject(), "variant_id");
            String goalId = string(e.getAsJsonObject(), "goal_id");
            for (JsonElement v : array(e.getAsJsonObject(), "values")) {
                JsonObject record = v.getAsJsonObject().deepCopy();
                record.addProperty("variant_id", variantId);
                record.addProperty("goal_id", goalId);
                store(record, installationId, checkGoal(installationId, variantId, goalId, record.get("result")), repeatGoals, goalsRepeats);
            }
        }

        JsonObject body = new JsonObject();
        body.add("variants_uniques", variantsUniques);
        body.add("variants_repeats", variantsRepeats);
        body.add("goals_uniques", goalsUniques);
        body.add("goals_repeats", goalsRepeats);
        return Reply.json(body);
    }

    /** an accepted record is stored; a refused one is answered with its errors */
    private static void store(JsonObject record, String installationId, List<String> errors, List<JsonObject> into, JsonArray refused) {
        if (errors.isEmpty()) {
            JsonObject stored = record.deepCopy();
            stored.addProperty("installation_id", installationId);
            into.add(stored);
        } else {
            JsonObject answer = new JsonObject();
            answer.add("device_at", record.get("device_at"));
            JsonArray list = new JsonArray();
            errors.forEach(list::add);
            answer.add("errors", list);
            refused.add(answer);
        }
    }

    private List<String> checkVariable(String installationId, String variantId, String variableId) {
        List<String> errors = new ArrayList<>();
        JsonObject experiment = checkVariant(installationId, variantId, errors);
        if (experiment != null && find(experiment.getAsJsonArray("variables"), variableId) == null) {
            errors.add("variable " + variableId + " is not part of experiment " + experiment.get("id").getAsString());
        }
        return errors;
    }

    private List<String> checkGoal(String installationId, String variantId, String goalId, JsonElement result) {
        List<String> errors = new ArrayList<>();
        JsonObject experiment = checkVariant(installationId, variantId, errors);
        if (experiment != null) {
            JsonObject goal = find(experiment.getAsJsonArray("goals"), goalId);
            if (goal == null) {
                errors.add("goal " + goalId + " is not part of experiment " + experiment.get("id").getAsString());
            } else if (goal.get("goal_type").getAsInt() == 1 && (result == null || result.isJsonNull())) {
                errors.add("goal " + goalId + " needs a result");
            }
        }
        return errors;
    }

    private JsonObject checkVariant(String installationId, String variantId, List<String> errors) {
        for (JsonObject experiment : experiments) {
            if (find(experiment.getAsJsonArray("variants"), variantId) == null) {
                continue;
            }
            if (isFinished(experiment)) {
                errors.add("experiment " + experiment.get("id").getAsString() + " is finished");
            } else if (!variantId.equals(assignedVariant(installationId, experiment.get("id").getAsString()))) {
                errors.add("variant " + variantId + " is not assigned to this installation");
            }
            return experiment;
        }
        errors.add("unknown variant " + variantId);
        return null;
    }

    /** the variant of the experiment for this device: kept once given; the winner of a finished experiment */
    private String assign(String deviceId, JsonObject experiment) {
        if (isFinished(experiment)) {
            return experiment.get("winner").getAsString();
        }
        String experimentId = experiment.get("id").getAsString();
        Map<String, String> assignments = devices.computeIfAbsent(deviceId, id -> new LinkedHashMap<>());
        String variantId = assignments.get(experimentId);
        if (variantId == null) {
            int fewest = Integer.MAX_VALUE;
            for (JsonElement variant : experiment.getAsJsonArray("variants")) {
                String id = variant.getAsJsonObject().get("id").getAsString();
                int count = 0;
                for (Map<String, String> other : devices.values()) {
                    if (id.equals(other.get(experimentId))) {
                        count++;
                    }
                }
                if (count < fewest) {
                    fewest = count;
                    variantId = id;
                }
            }
            assignments.put(experimentId, variantId);
        }
        return variantId;
    }

    /** the experiment as the SDK reads it: its variant, and the variables with that variant's values */
    private static JsonObject experimentFor(JsonObject experiment, String variantId) {
        JsonObject variant = find(experiment.getAsJsonArray("variants"), variantId);
        JsonObject answer = new JsonObject();
        answer.add("id", experiment.get("id"));
        answer.add("name", experiment.get("name"));
        answer.addProperty("finished", isFinished(experiment));
        JsonObject variantAnswer = new JsonObject();
        variantAnswer.add("id", variant.get("id"));
        variantAnswer.add("name", variant.get("name"));
        answer.add("variant", variantAnswer);
        JsonArray variables = new JsonArray();
        for (JsonElement variable : experiment.getAsJsonArray("variables")) {
            JsonObject value = variable.getAsJsonObject().deepCopy();
            value.add("value", variant.getAsJsonObject("values").get(value.get("name").getAsString()));
            variables.add(value);
        }
        answer.add("variables", variables);
        answer.add("goals", experiment.getAsJsonArray("goals").deepCopy());
        return answer;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Insights

    private synchronized Reply insightsEvents(Request request) {
        JsonArray records = JsonParser.parseString(request.text()).getAsJsonArray();
        JsonArray statuses = new JsonArray();
        int failed = 0;
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            JsonObject metadata = object(record, "metadata");
            String appKey = string(metadata, "JUMP-APP-KEY");
            JsonObject status = new JsonObject();
            if (appKey == null || !apps.containsKey(appKey)) {
                failed++;
                status.addProperty("ErrorCode", "AccessDeniedException");
                status.addProperty("ErrorMessage", "unknown app key " + appKey);
            } else {
                events.add(record);
                status.addProperty("RecordId", String.valueOf(events.size()));
            }
            statuses.add(status);
        }
        JsonObject body = new JsonObject();
        body.addProperty("FailedRecordCount", failed);
        body.add("RequestResponses", statuses);
        return Reply.json(body);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Live console (ActionCable)

    private final class Console implements LiveConsoleServer.Handler {

        @Override
        public boolean accept(Map<String, String> headers) {
            synchronized (JumpKitServer.this) {
                return apps.containsKey(headers.get("jump-app-key")) && headers.get("jump-device-id") != null;
            }
        }

        @Override
        public void onOpen(LiveConsoleServer.Connection connection) {
            send(connection, "{\"type\":\"welcome\"}");
        }

        @Override
        public void onText(LiveConsoleServer.Connection connection, String text) {
            JsonObject command = JsonParser.parseString(text).getAsJsonObject();
            String identifier = string(command, "identifier");
            String deviceId = connection.headers.get("jump-device-id");
            if ("subscribe".equals(string(command, "command"))) {
                JsonObject confirm = new JsonObject();
                confirm.addProperty("identifier", identifier);
                confirm.addProperty("type", "confirm_subscription");
                send(connection, confirm.toString());
                JsonObject live = liveExperiment(connection.headers.get("jump-app-key"), deviceId);
                if (live != null) {
                    JsonObject message = new JsonObject();
                    message.add("experiment", live);
                    JsonObject push = new JsonObject();
                    push.addProperty("identifier", identifier);
                    push.add("message", message);
                    send(connection, push.toString());
                }
            } else if ("message".equals(string(command, "command"))) {
                JsonObject data = JsonParser.parseString(string(command, "data")).getAsJsonObject();
                JsonObject stored = new JsonObject();
                stored.addProperty("device_id", deviceId);
                stored.add("action", data.get("action"));
                stored.add("message", object(object(data, "payload"), "message"));
                synchronized (JumpKitServer.this) {
                    consoleMessages.add(stored);
                }
            }
        }

        private JsonObject liveExperiment(String appKey, String deviceId) {
            synchronized (JumpKitServer.this) {
                for (JsonObject experiment : experiments) {
                    if (appKey.equals(experiment.get("app").getAsString()) && !isFinished(experiment)) {
                        return experimentFor(experiment, assign(deviceId, experiment));
                    }
                }
                return null;
            }
        }

        private void send(LiveConsoleServer.Connection connection, String text) {
            try {
                connection.send(text);
            } catch (IOException e) {
                connection.close();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------------------

    private static boolean isFinished(JsonObject experiment) {
        return experiment.has("finished") && experiment.get("finished").getAsBoolean();
    }

    private static JsonObject find(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static JsonObject object(JsonObject parent, String name) {
        return parent != null && parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonArray array(JsonObject parent, String name) {
        return parent.has(name) && parent.get(name).isJsonArray() ? parent.getAsJsonArray(name) : new JsonArray();
    }

    private static String string(JsonObject parent, String name) {
        return parent.has(name) && !parent.get(name).isJsonNull() ? parent.get(name).getAsString() : null;
    }

    /** Runs the stand-in on this machine: {@code JumpKitServer [port [data file]]}; prints the SDK's setting. */
    public static void main(String[] args) throws IOException {
        JumpKitServer server = new JumpKitServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("-Djumpkit.server=" + server.baseUrl());
    }
}
