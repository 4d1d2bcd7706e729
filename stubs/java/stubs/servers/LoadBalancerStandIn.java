package stubs.servers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: the streaming platform's load balancer (the app's "loadbalancer" URL). The players ask it for a
 * content's stream ({@code GET <kind>/<id>}, kind channel, radio, vod, recording or insidelive, with the token,
 * connection type and position the app adds as query); it answers the address of the media to play as
 * {@code {"url": ..., "ipFilterActive": false}}, or 404 for a stream it doesn't hold. It keeps the streams it is
 * given ({@link #addStream}, or the "streams" of the platform's data file: "kind/id" -> a media name) and every
 * query it was sent. A media name is served by this stand-in as the CDN would: {@code GET media/<name>.wav}, a
 * three-second tone (a WAV whose pitch comes from the name). Recordings and inside lives it holds none of are asked
 * of the platform's server ({@link #recordingsServer}), which computes them from its guide and its live events.
 * <p>
 * Run as a program: {@code java stubs.servers.LoadBalancerStandIn [port] [data file]}; it prints the setting that
 * names it to the platform's server stand-in ({@code -Dstreann.loadbalancer.url=...}).
 */
public class LoadBalancerStandIn extends HttpStandIn {

    private final Map<String, String> streams = new ConcurrentHashMap<>();
    /** the platform's server, asked for the recordings and inside lives this stand-in holds none of (null: none) */
    public volatile String recordingsServer;
    /** every request: its stream ("kind/id") and its query */
    private final List<Map.Entry<String, Map<String, String>>> asked = new CopyOnWriteArrayList<>();

    public LoadBalancerStandIn(int port) throws IOException {
        super(port);
        route("GET", "/(channel|radio|vod|recording|insidelive)/([^/]+)", request -> {
            String key = request.group(1) + "/" + request.group(2);
            asked.add(new AbstractMap.SimpleImmutableEntry<>(key, new HashMap<>(request.query)));
            String media = streams.get(key);
            if (media == null && recordingsServer != null
                    && (key.startsWith("recording/") || key.startsWith("insidelive/"))) {
                HttpURLConnection asked = (HttpURLConnection) new URL(recordingsServer + key).openConnection();
                int status = asked.getResponseCode();
                try (InputStream in = status < 400 ? asked.getInputStream() : asked.getErrorStream()) {
                    return Reply.bytes(status, in.readAllBytes(), "application/json");
                }
            }
            if (media == null) {
                Map<String, Object> error = new HashMap<>();
                error.put("code", 404);
                error.put("message", "no stream " + key);
                return Reply.json(404, error);
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("url", media);
            answer.put("ipFilterActive", false);
            return Reply.json(answer);
        });
        route("GET", "/media/([^/]+)\\.wav", request -> Reply.bytes(200, tone(request.group(1).hashCode()), "audio/wav"));
    }

    /** With the streams of the platform's data file (its "streams": "kind/id" -> media name). */
    public LoadBalancerStandIn(int port, Path dataFile) throws IOException {
        this(port);
        String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> stream : JsonParser.parseString(data).getAsJsonObject()
                .getAsJsonObject("streams").entrySet()) {
            streams.put(stream.getKey(), baseUrl() + "media/" + stream.getValue().getAsString() + ".wav");
        }
    }

    public static void main(String[] args) throws IOException {
        LoadBalancerStandIn server = new LoadBalancerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/streann-server.json"));
        System.out.println("-Dstreann.loadbalancer.url=" + server.baseUrl());
    }

    // 3 s of a sine tone, 8 kHz 16-bit mono PCM, between 220 and 880 Hz
    private static byte[] tone(int seed) {
        int rate = 8000;
        int samples = rate * 3;
        double pitch = 220 + Math.floorMod(seed, 660);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * pitch * i / rate) * 8000));
        }
        return wav.array();
    }

    /** @param kind channel, radio, vod, recording or insidelive */
    public LoadBalancerStandIn addStream(String kind, String id, String mediaUrl) {
        streams.put(kind + "/" + id, mediaUrl);
        return this;
    }

    /** The queries of the requests for the stream, oldest first. */
    public List<Map<String, String>> requests(String kind, String id) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> request : asked) {
            if (request.getKey().equals(kind + "/" + id)) {
                result.add(request.getValue());
            }
        }
        return result;
    }
}
