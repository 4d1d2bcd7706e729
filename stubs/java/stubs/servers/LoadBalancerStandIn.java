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
import java.util.concurrent.locks.LockSupport;

/**
 * Stand-in: the streaming platform's load balancer (the app's "loadbalancer" URL). The players ask it for a
 * content's stream ({@code GET <kind>/<id>}, kind channel, radio, vod, recording or insidelive, with the token,
 * connection type and position the app adds as query); it answers the address of the media to play as
 * {@code {"url": ..., "ipFilterActive": false}}, or 404 for a stream it doesn't hold. It keeps the streams it is
 * given ({@link #addStream}, or the "streams" of the platform's data file: "kind/id" -> a media name; "kind/id/LANG"
 * names the stream of the audio language the query's {@code langCode} asks for) and every query it was sent. A media
 * name is served by this stand-in as the CDN would: {@code GET media/<name>.wav}, a tone (a WAV whose pitch comes
 * from the name, made as it is read and sent at the pace it plays) that plays half an hour for a stream, three
 * seconds for any other media (a pre-roll's, an ad's, a DASH segment's). A VOD that may be downloaded (its
 * "hasDownloadOption" in the platform's data) is served as {@code media/<name>.mpd}, the DASH stream the app
 * downloads and plays: one video representation of three seconds, whose initialization and segments are the tone.
 * Recordings and inside lives it holds none of are asked of the platform's server ({@link #recordingsServer}), which
 * computes them from its guide and its live events.
 * <p>
 * Run as a program: {@code java stubs.servers.LoadBalancerStandIn [port] [data file]}; it prints the setting that
 * names it to the platform's server stand-in ({@code -Dstreann.loadbalancer.url=...}).
 */
public class LoadBalancerStandIn extends HttpStandIn {

    private final Map<String, String> streams = new ConcurrentHashMap<>();
    /** the platform's server, asked for the recordings and inside lives this stand-in holds none of (null: none) */
    public volatile String recordingsServer;
    /** the media of the recordings and inside lives the platform's server answered */
    private final java.util.Set<String> handedOn = ConcurrentHashMap.newKeySet();
    /** every request: its stream ("kind/id") or media ("media/name") and its query */
    private final List<Map.Entry<String, Map<String, String>>> asked = new CopyOnWriteArrayList<>();

    public LoadBalancerStandIn(int port) throws IOException {
        super(port);
        route("GET", "/(channel|radio|vod|recording|insidelive)/([^/]+)", request -> {
            String key = request.group(1) + "/" + request.group(2);
            asked.add(new AbstractMap.SimpleImmutableEntry<>(key, new HashMap<>(request.query)));
            String media = streams.getOrDefault(key + "/" + request.query.get("langCode"), streams.get(key));
            if (media == null && recordingsServer != null
                    && (key.startsWith("recording/") || key.startsWith("insidelive/"))) {
                HttpURLConnection asked = (HttpURLConnection) new URL(recordingsServer + key).openConnection();
                int status = asked.getResponseCode();
                try (InputStream in = status < 400 ? asked.getInputStream() : asked.getErrorStream()) {
                    byte[] answer = in.readAllBytes();
                    if (status < 400) { // its media is a stream's too
                        handedOn.add(JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString());
                    }
                    return Reply.bytes(status, answer, "application/json");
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
        route("GET", "/media/([^/]+)\\.wav", request -> {
            // the media of a stream plays for half an hour, any other (a pre-roll's) for three seconds
            String url = baseUrl() + "media/" + request.group(1) + ".wav";
            asked.add(new AbstractMap.SimpleImmutableEntry<>("media/" + request.group(1), new HashMap<>(request.query)));
            int seconds = streams.containsValue(url) || handedOn.contains(url) ? 1800 : 3;
            return Reply.stream(200, tone(request.group(1).hashCode(), seconds), 44 + seconds * 16000L, "audio/wav");
        });
        route("GET", "/media/([^/]+)\\.mpd", request -> Reply.bytes(200, dash(request.group(1)), "application/dash+xml"));
    }

    /** With the streams of the platform's data file (its "streams": "kind/id" -> media name). */
    public LoadBalancerStandIn(int port, Path dataFile) throws IOException {
        this(port);
        String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        for (Map.Entry<String, JsonElement> stream : JsonParser.parseString(data).getAsJsonObject()
                .getAsJsonObject("streams").entrySet()) {
            streams.put(stream.getKey(), baseUrl() + "media/" + stream.getValue().getAsString() + ".wav");
        }
        for (JsonElement content : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("content")) {
            String key = "vod/" + content.getAsJsonObject().get("id").getAsString();
            if (content.getAsJsonObject().has("hasDownloadOption") && content.getAsJsonObject().get("hasDownloadOption").getAsBoolean()
                    && streams.containsKey(key)) {
                streams.put(key, streams.get(key).replace(".wav", ".mpd"));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        LoadBalancerStandIn server = new LoadBalancerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/streann-server.json"));
        System.out.println("-Dstreann.loadbalancer.url=" + server.baseUrl());
    }

    // A sine tone, 8 kHz 16-bit mono PCM, between 220 and 880 Hz: its WAV, each sample made as it is read, at the pace it plays
    private static InputStream tone(int seed, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        double pitch = 220 + Math.floorMod(seed, 660);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        long start = System.nanoTime();
        return new InputStream() {
            private int at;

            @Override
            public int read() {
                if (at < 44) {
                    return header.get(at++) & 0xff;
                }
                int sample = (at - 44) / 2;
                if (sample >= samples) {
                    return -1;
                }
                if (sample % rate == 0) {
                    // sent at the pace it plays, after a five-second head start, as a streaming server sends
                    LockSupport.parkNanos(start + (sample / rate - 5) * 1_000_000_000L - System.nanoTime());
                }
                short value = (short) (Math.sin(2 * Math.PI * pitch * sample / rate) * 8000);
                return ((at++ - 44) % 2 == 0 ? value : value >> 8) & 0xff;
            }
        };
    }

    // The media as a static DASH stream: one video track of two segments lasting as long as the three-second tone
    // (its bytes are the tone's, as are its initialization's)
    private static byte[] dash(String name) {
        long ms = 3000;
        String media = name + ".wav?segment=";
        return ("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT" + ms / 1000.0 + "S\">"
                + "<Period><AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"200000\" width=\"640\""
                + " height=\"360\" codecs=\"avc1.42c01e\"><SegmentList timescale=\"1000\" duration=\"" + ms / 2 + "\">"
                + "<Initialization sourceURL=\"" + media + "0\"/><SegmentURL media=\"" + media + "1\"/><SegmentURL media=\""
                + media + "2\"/></SegmentList></Representation></AdaptationSet></Period></MPD>").getBytes(StandardCharsets.UTF_8);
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
