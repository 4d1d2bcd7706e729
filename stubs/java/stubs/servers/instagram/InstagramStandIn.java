package stubs.servers.instagram;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.servers.HttpStandIn;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in: Instagram's API v1 (setting {@code instagram.api.url}), which can't be had here. It answers the call the
 * app's {@code ApiInterfaceInstagram} makes, a profile's recent posts ({@code users/{user}/media/recent}), from the
 * users and posts in its data file (stubs/data/instagram.json), newest first, as {@code {"data": [...]}} with each
 * post's caption and images; an unknown profile gets the API's 400 "this user does not exist". Images are its own
 * plain pictures, one colour a post, of the size each image's name gives.
 * <p>
 * Run as a program: {@code java stubs.servers.instagram.InstagramStandIn [port] [data file]}.
 */
public class InstagramStandIn extends HttpStandIn {

    public static final String DATA_FILE = "stubs/data/instagram.json";

    private final JsonObject data;

    public InstagramStandIn(int port, String dataFile) throws IOException {
        super(port);
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        // Requests are answered without any client_id or access_token, unlike Instagram's API,
        // which refuses a call that carries no token.
        route("GET", "/users/([^/]+)/media/recent", r -> timeline(r.group(1)));
        route("GET", "/images/([^/]+)", r -> {
            String name = r.group(1);
            int size = name.contains("thumbnail") ? 150 : name.contains("low_resolution") ? 320 : 640;
            return Reply.image(name.substring(0, name.lastIndexOf('-')), size, size);
        });
    }

    private Reply timeline(String username) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equalsIgnoreCase(username)) {
                JsonArray posts = new JsonArray();
                for (JsonElement post : user.getAsJsonArray("posts")) {
                    posts.add(media(post.getAsJsonObject()));
                }
                // A found profile gets only data; Instagram's answers also carried meta with code
                // 200.
                JsonObject answer = new JsonObject();
                answer.add("data", posts);
                return Reply.json(answer);
            }
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("error_type", "APINotFoundError");
        meta.addProperty("code", 400);
        meta.addProperty("error_message", "this user does not exist");
        JsonObject answer = new JsonObject();
        answer.add("meta", meta);
        return Reply.json(400, answer);
    }

    private JsonObject media(JsonObject post) {
        JsonObject images = new JsonObject();
        for (String size : new String[]{"thumbnail", "low_resolution", "standard_resolution"}) {
            JsonObject image = new JsonObject();
            image.addProperty("url", baseUrl() + "images/" + post.get("id").getAsString() + "-" + size + ".png");
            images.add(size, image);
        }
        JsonObject caption = new JsonObject();
        caption.addProperty("text", post.get("caption").getAsString());
        JsonObject media = new JsonObject();
        media.addProperty("id", post.get("id").getAsString());
        media.add("caption", caption);
        media.add("images", images);
        return media;
    }


    public static void main(String[] args) throws IOException {
        InstagramStandIn server = new InstagramStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("-Dinstagram.api.url=" + server.baseUrl());
    }
}
