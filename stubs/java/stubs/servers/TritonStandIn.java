package stubs.servers;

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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in: Triton Digital's station servers as the Triton player SDK stand-ins ({@code com.tritondigital.player})
 * use them, reached through the system property "triton.server.url" (set it to {@link #baseUrl()}). It keeps
 * stations (mount, name, on air or not) and the cue points their broadcaster sent, and answers:
 * <ul>
 * <li>{@code GET /api/livestream?mount=M}: {"mount", "status": "LIVE", "url": the mount's stream} for a station on
 * air, {"mount", "status": "OFF_AIR"} otherwise, 404 for an unknown mount;</li>
 * <li>{@code GET /public/nowplaying?mountName=M&numberToFetch=N&eventType=T}: the mount's last N cue points of type
 * T ("cue_type"), newest first; 404 for an unknown mount.</li>
 * </ul>
 * Run as a program: {@code java stubs.servers.TritonStandIn [port] [data file]}: the stations are the platform data's
 * content of type "triton" (id: the mount), their songs its "tritonSongs"; it prints its setting.
 */
public class TritonStandIn extends HttpStandIn {

    private static final class Station {
        final String name;
        volatile boolean onAir = true;
        final List<Map<String, Object>> cuePoints = new ArrayList<>();

        Station(String name) {
            this.name = name;
        }
    }

    private final Map<String, Station> stations = new ConcurrentHashMap<>();
    private final Map<String, Integer> streamRequests = new ConcurrentHashMap<>();

    public TritonStandIn(int port) throws IOException {
        super(port);
        route("GET", "/api/livestream", this::livestream);
        route("GET", "/public/nowplaying", this::nowPlaying);
    }

    public TritonStandIn addStation(String mount, String name) {
        stations.put(mount, new Station(name));
        return this;
    }

    public TritonStandIn setOnAir(String mount, boolean onAir) {
        stations.get(mount).onAir = onAir;
        return this;
    }

    /** what the station's broadcaster sends when a track or ad starts: "cue_type", "cue_title", ... */
    public TritonStandIn addCuePoint(String mount, Map<String, Object> cuePoint) {
        Station station = stations.get(mount);
        synchronized (station) {
            station.cuePoints.add(new LinkedHashMap<>(cuePoint));
        }
        return this;
    }

    /** how many times a player was answered about the known mount's stream */
    public int streamRequests(String mount) {
        return streamRequests.getOrDefault(mount, 0);
    }

    private Reply livestream(Request request) {
        String mount = request.query.get("mount");
        Station station = mount == null ? null : stations.get(mount);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("mount", mount);
        if (station == null) {
            answer.put("status", "NOT_FOUND");
            return Reply.json(404, answer);
        }
        boolean onAir = station.onAir;
        answer.put("name", station.name);
        answer.put("status", onAir ? "LIVE" : "OFF_AIR");
        if (onAir) {
            answer.put("url", baseUrl() + "stream/" + mount + ".mp3");
        }
        streamRequests.merge(mount, 1, Integer::sum);
        return Reply.json(answer);
    }

    private Reply nowPlaying(Request request) {
        Station station = stations.get(String.valueOf(request.query.get("mountName")));
        if (station == null) {
            return Reply.json(404, "[]");
        }
        String type = request.query.get("eventType");
        int max = Integer.parseInt(request.query.getOrDefault("numberToFetch", "10"));
        List<Map<String, Object>> history = new ArrayList<>();
        synchronized (station) {
            for (int i = station.cuePoints.size() - 1; i >= 0 && history.size() < max; i--) {
                Map<String, Object> cuePoint = station.cuePoints.get(i);
                if (type == null || type.equals(cuePoint.get("cue_type"))) {
                    history.add(cuePoint);
                }
            }
        }
        return Reply.json(history);
    }

    /** With the platform data's Triton stations (its content of type "triton") and their songs ("tritonSongs"). */
    public TritonStandIn(int port, Path dataFile) throws IOException {
        this(port);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement content : data.getAsJsonArray("content")) {
            if ("triton".equals(content.getAsJsonObject().get("type").getAsString())) {
                addStation(content.getAsJsonObject().get("id").getAsString(), content.getAsJsonObject().get("name").getAsString());
            }
        }
        for (JsonElement element : data.getAsJsonArray("tritonSongs")) {
            JsonObject song = element.getAsJsonObject();
            Map<String, Object> cuePoint = new LinkedHashMap<>();
            cuePoint.put("cue_type", "track");
            cuePoint.put("cue_title", song.get("song").getAsString());
            cuePoint.put("track_artist_name", song.get("artist").getAsString());
            addCuePoint(song.get("station").getAsString(), cuePoint);
        }
    }

    public static void main(String[] args) throws IOException {
        TritonStandIn server = new TritonStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/streann-server.json"));
        System.out.println("-Dtriton.server.url=" + server.baseUrl());
    }
}
