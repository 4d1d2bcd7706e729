package stubs.servers.youtube;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.servers.HttpStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in: the YouTube Data API v3 (setting {@code youtube.api.url}), which can't be had here. It answers the calls
 * the app's {@code ApiInterfaceYoutube} makes -- {@code playlists}, {@code playlistItems} (paged by maxResults and
 * pageToken) and {@code videos} -- from the playlists and videos in its data file (stubs/data/youtube.json). Like the
 * real API it refuses a call without a key (400) and an unknown playlist's items (404); unknown ids are left out.
 * Thumbnails are its own blank images.
 * <p>
 * Run as a program: {@code java stubs.servers.youtube.YoutubeStandIn [port] [data file]}.
 */
public class YoutubeStandIn extends HttpStandIn {

    public static final String DATA_FILE = "stubs/data/youtube.json";

    private final JsonObject data;

    public YoutubeStandIn(int port, String dataFile) throws IOException {
        super(port);
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        // The part parameter is ignored and every item comes with its snippet; the real API
        // refuses a call without part.
        route("GET", "/playlists", r -> withKey(r, () -> Reply.json(items("playlists", r.query.get("id"), false))));
        route("GET", "/videos", r -> withKey(r, () -> Reply.json(items("videos", r.query.get("id"), false))));
        route("GET", "/playlistItems", r -> withKey(r, () -> playlistItems(r.query)));
        route("GET", "/thumbnails/([^/]+)", r -> Reply.image(r.group(1), 320, 180));
    }

    private interface Answer {
        Reply get();
    }

    private static Reply withKey(Request request, Answer answer) {
        String key = request.query.get("key");
        return key == null || key.isEmpty() ? error(400, "The request is missing a valid API key.") : answer.get();
    }

    // the records of one kind whose ids the comma-separated list names, as the API's items
    private JsonObject items(String kind, String ids, boolean asPlaylistItems) {
        JsonArray items = new JsonArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonObject record = find(kind, id.trim());
            if (record != null) {
                items.add(item(record, asPlaylistItems));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("items", items);
        return answer;
    }

    private Reply playlistItems(Map<String, String> query) {
        JsonObject playlist = find("playlists", query.get("playlistId"));
        if (playlist == null) {
            return error(404, "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        JsonArray videoIds = playlist.getAsJsonArray("videoIds");
        // Any maxResults is taken as given; the real API accepts only 0 to 50.
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        String token = query.get("pageToken");
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token.substring("page-".length()));
        StringBuilder ids = new StringBuilder();
        for (int i = from; i < Math.min(from + size, videoIds.size()); i++) {
            ids.append(videoIds.get(i).getAsString()).append(',');
        }
        JsonObject answer = items("videos", ids.toString(), true);
        if (from + size < videoIds.size()) {
            answer.addProperty("nextPageToken", "page-" + (from + size));
        }
        return Reply.json(answer);
    }

    private JsonObject find(String kind, String id) {
        for (JsonElement element : data.getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // {id, snippet: {title, thumbnails: {default, medium}, resourceId (a playlist item's video)}}
    private JsonObject item(JsonObject record, boolean asPlaylistItem) {
        String id = record.get("id").getAsString();
        JsonObject thumbnail = new JsonObject();
        thumbnail.addProperty("url", baseUrl() + "thumbnails/" + id + ".png");
        JsonObject thumbnails = new JsonObject();
        // Both sizes share one 320x180 image; the real default thumbnail is 120x90.
        thumbnails.add("default", thumbnail);
        thumbnails.add("medium", thumbnail);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", record.get("title").getAsString());
        snippet.add("thumbnails", thumbnails);
        JsonObject item = new JsonObject();
        if (asPlaylistItem) {
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", id);
            snippet.add("resourceId", resourceId);
            id = "item-" + id;
        }
        item.addProperty("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private static Reply error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return Reply.json(code, answer);
    }


    public static void main(String[] args) throws IOException {
        YoutubeStandIn server = new YoutubeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("-Dyoutube.api.url=" + server.baseUrl());
    }
}
