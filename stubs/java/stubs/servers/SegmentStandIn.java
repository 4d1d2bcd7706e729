package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in: Segment's API (the setting {@code segment.api.url}, ".../v1", takes the place of its hosts). It answers
 * a source's settings ({@code GET v1/projects/<write key>/settings}: the Segment destination only) and receives the
 * batches the Segment client uploads ({@code POST v1/import}, gzipped JSON, the write key as Basic user); it keeps
 * every event of every batch, in order, for {@link #events()}. A batch without a write key is refused (401), a
 * body that is not a batch is a 400.
 * <p>
 * Run as a program: {@code java stubs.servers.SegmentStandIn [port]}; it prints the setting.
 */
public class SegmentStandIn extends HttpStandIn {

    private final List<JsonObject> events = new ArrayList<>();

    public SegmentStandIn(int port) throws IOException {
        super(port);
        route("GET", "/v1/projects/([^/]+)/settings", r -> {
            JsonObject segment = new JsonObject();
            segment.addProperty("apiKey", r.group(1));
            segment.addProperty("apiHost", "api.segment.io/v1");
            JsonObject integrations = new JsonObject();
            integrations.add("Segment.io", segment);
            JsonObject settings = new JsonObject();
            settings.add("integrations", integrations);
            settings.add("plan", new JsonObject());
            return Reply.json(settings);
        });
        route("POST", "/v1/import", this::batch);
    }

    /** Every event received so far (track, screen, identify...), as the client sent it. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    private Reply batch(Request request) throws IOException {
        String auth = request.header("Authorization");
        String key = auth == null || !auth.startsWith("Basic ") ? ""
                : new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).replaceFirst(":$", "");
        // Unlike Segment, which answers 200 to every request except an oversized or malformed one,
        // this stub refuses a batch without a write key with 401 and sets no size limit.
        if (key.isEmpty()) {
            return Reply.text(401, "no write key");
        }
        InputStream in = new ByteArrayInputStream(request.body);
        if ("gzip".equals(request.header("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        if (!body.isJsonObject() || !body.getAsJsonObject().has("batch")) {
            return Reply.text(400, "not a batch");
        }
        synchronized (this) {
            for (JsonElement event : body.getAsJsonObject().getAsJsonArray("batch")) {
                events.add(event.getAsJsonObject());
            }
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("success", true);
        return Reply.json(ok);
    }

    public static void main(String[] args) throws IOException {
        SegmentStandIn server = new SegmentStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dsegment.api.url=" + server.baseUrl() + "v1");
    }
}
