package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.servers.HttpStandIn.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in routes of the platform's server for playback (part of {@link StreannServerStandIn}): the lists of
 * channels, radios and Triton stations (the content of that type, each as a featured item with the user's like),
 * the alarm's station line-up (the Triton stations the user has access to), a random channel or radio and a random
 * Triton station the user has access to (likes are ContentRoutes'), the now-playing info of a
 * Triton song and its likes (the cover from the data's "tritonSongs"), the song history (the songs the app sends,
 * each with its cover), an inside ad by id (a push names it) and the sleep timer screen.
 */
class PlaybackRoutes {

    private final StreannServerStandIn server;
    private final Random random = new Random();

    PlaybackRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("GET", "/services/user/channels-v2", r -> server.withUser(r, u -> Reply.json(featured(u, "channel"))));
        server.http.route("GET", "/services/user/radios-v2", r -> server.withUser(r, u -> Reply.json(featured(u, "radio"))));
        server.http.route("GET", "/services/user/tritons", r -> server.withUser(r, u -> Reply.json(featured(u, "triton"))));
        server.http.route("GET", "/services/user/channel-lineup", r -> server.withUser(r, u -> Reply.json(lineup(u))));
        server.http.route("GET", "/services/user/random-content", r -> server.withUser(r, u -> randomOf(u, "channel", "radio")));
        server.http.route("GET", "/services/user/random-triton", r -> server.withUser(r, u -> randomOf(u, "triton")));
        server.http.route("POST", "/services/user/triton-song(/like|/dislike)?", r -> server.withUser(r, u ->
                tritonSong(u, r.form(), r.group(1))));
        server.http.route("POST", "/services/user/triton-song-history", r -> server.withUser(r, u ->
                Reply.json(history(r.json(JsonArray.class)))));
        server.http.route("GET", "/services/user/inside-ad-by-id/([^/]+)", r -> server.withUser(r, u -> insideAd(r.group(1))));
        server.http.route("GET", "/services/user/sleeptimer", r -> server.withUser(r, u -> Reply.json(server.state.get("sleepTimerScreen"))));
    }

    private List<JsonObject> ofType(String type) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement element : server.state.getAsJsonArray("content")) {
            if (type.equals(element.getAsJsonObject().get("type").getAsString())) {
                answer.add(element.getAsJsonObject());
            }
        }
        return answer;
    }

    private static boolean holds(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // Each content of the type as a featured item ("channel"/"radio" hold the content), with the user's like
    private JsonArray featured(JsonObject user, String type) {
        JsonArray answer = new JsonArray();
        for (JsonObject content : ofType(type)) {
            JsonObject item = new JsonObject();
            for (String field : new String[]{"id", "name", "type", "image", "likes", "numberOfHistorySongs"}) {
                if (content.has(field)) {
                    item.add(field, content.get(field));
                }
            }
            JsonObject copy = content.deepCopy();
            copy.addProperty("likedByUser", holds(StreannServerStandIn.array(user, "likes"), content.get("id").getAsString()));
            copy.addProperty("dislikedByUser", holds(StreannServerStandIn.array(user, "dislikes"), content.get("id").getAsString()));
            item.add("likedByUser", copy.get("likedByUser"));
            item.add(type, copy);
            answer.add(item);
        }
        return answer;
    }

    // The alarm's stations: the Triton stations the user has access to (a basic plan's alarm plays no premium one)
    private JsonArray lineup(JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement item : featured(user, "triton")) {
            if (hasAccess(user, item.getAsJsonObject().get("id").getAsString(), "triton")) {
                answer.add(item);
            }
        }
        return answer;
    }

    private boolean hasAccess(JsonObject user, String id, String type) {
        return server.checkAccess(user, Map.of("dataId", id, "dataType", type)).get("hasAccess").getAsBoolean();
    }

    // A random content of the types that the user has access to (the "type" says which); none: {}
    private Reply randomOf(JsonObject user, String... types) {
        List<JsonObject> open = new ArrayList<>();
        for (String type : types) {
            for (JsonObject content : ofType(type)) {
                if (hasAccess(user, content.get("id").getAsString(), type)) {
                    open.add(content);
                }
            }
        }
        return Reply.json(open.isEmpty() ? new JsonObject() : open.get(random.nextInt(open.size())));
    }

    private JsonObject findSong(String artist, String song) {
        for (JsonElement element : server.state.getAsJsonArray("tritonSongs")) {
            JsonObject known = element.getAsJsonObject();
            if (known.get("artist").getAsString().equalsIgnoreCase(String.valueOf(artist))
                    && known.get("song").getAsString().equalsIgnoreCase(String.valueOf(song))) {
                return known;
            }
        }
        return null;
    }

    // The song's now-playing info (its cover; an unknown song or one without a cover has none); /like, /dislike
    // keep the user's vote on it
    private Reply tritonSong(JsonObject user, Map<String, String> form, String vote) {
        JsonObject song = findSong(form.get("artist"), form.get("song"));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", form.get("id"));
        answer.addProperty("artist", form.get("artist"));
        answer.addProperty("song", form.get("song"));
        if (song != null && song.has("image")) {
            answer.add("image", song.get("image"));
        }
        if (vote != null) {
            JsonObject votes = user.has("songVotes") ? user.getAsJsonObject("songVotes") : new JsonObject();
            user.add("songVotes", votes);
            votes.addProperty(form.get("artist") + " - " + form.get("song"), vote.substring(1));
            answer.addProperty("vote", vote.substring(1));
        }
        return Reply.json(answer);
    }

    // The songs (Triton cue points) the app sends, each with the cover of the known song
    private JsonArray history(JsonArray songs) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : songs) {
            JsonObject fields = element.getAsJsonObject();
            JsonObject song = findSong(text(fields, "track_artist_name"), text(fields, "cue_title"));
            JsonObject item = new JsonObject();
            item.addProperty("cue_title", text(fields, "cue_title"));
            item.addProperty("track_artist_name", text(fields, "track_artist_name"));
            if (song != null && song.has("image")) {
                item.add("track_cover_url", song.get("image"));
            }
            answer.add(item);
        }
        return answer;
    }

    // An inside ad the server holds: of the data's "insideAds" or of a campaign
    private Reply insideAd(String id) {
        JsonArray ads = server.state.getAsJsonArray("insideAds").deepCopy();
        for (JsonElement campaign : server.state.getAsJsonArray("campaigns")) {
            ads.addAll(campaign.getAsJsonObject().getAsJsonObject("campaign").getAsJsonArray("insideAds"));
        }
        for (JsonElement ad : ads) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) {
                return Reply.json(ad);
            }
        }
        return StreannServerStandIn.error(404, 404, "no inside ad " + id);
    }

    private static String text(JsonObject fields, String name) {
        return fields.has(name) && !fields.get(name).isJsonNull() ? fields.get(name).getAsString() : null;
    }
}
