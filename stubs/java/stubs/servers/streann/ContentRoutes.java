package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.servers.HttpStandIn.Reply;

/**
 * Stand-in routes of the Streann server (see StreannServerStandIn) for content the user browses: a VOD's page
 * (its tab layout of related content), the VOD and its related content, likes and dislikes, the wishlist, favourite
 * VODs and the watch history. State is the data file's content and each user's record (watched positions, likes,
 * wishlist, favourites), changed by what the app sends; every answer is computed from it.
 */
final class ContentRoutes {

    private final StreannServerStandIn server;

    ContentRoutes(StreannServerStandIn server) {
        this.server = server;
        String user = "/services/user/";
        server.http.route("GET", user + "vod-in-tab/vod/([^/]+)", r -> server.withUser(r, u ->
                vodInTab(u, r.group(1), Boolean.parseBoolean(r.query.get("excludevod")))));
        server.http.route("GET", user + "featured-content/category/([^/]+)", r -> server.withUser(r, u ->
                Reply.json(forUser(u, server.contentInCategory(r.group(1))))));
        server.http.route("GET", user + "movies/([^/]+)", r -> server.withUser(r, u -> vod(u, r.group(1))));
        server.http.route("GET", user + "related-content/vod/([^/]+)", r -> server.withUser(r, u ->
                Reply.json(related(u, r.group(1), true))));
        for (String vote : new String[]{"like", "unlike", "dislike", "undislike"}) {
            server.http.route("POST", user + vote, r -> server.withUser(r, u -> vote(u, vote, r.form().get("contentId"))));
        }
        server.http.route("GET", user + "wishlists", r -> server.withUser(r, u -> Reply.json(items(u, "wishlist"))));
        server.http.route("POST", user + "wishlists", r -> server.withUser(r, u ->
                keep(u, "wishlist", r.json(JsonObject.class).get("contentId").getAsString(), true)));
        server.http.route("DELETE", user + "wishlists/([^/]+)", r -> server.withUser(r, u -> keep(u, "wishlist", r.group(1), false)));
        server.http.route("GET", user + "favorites", r -> server.withUser(r, u -> Reply.json(items(u, "favoriteVodIds"))));
        server.http.route("POST", user + "favorite-vods", r -> server.withUser(r, u -> keep(u, "favoriteVodIds", r.form().get("id"), true)));
        server.http.route("DELETE", user + "favorite-vods/([^/]+)", r -> server.withUser(r, u -> keep(u, "favoriteVodIds", r.group(1), false)));
        server.http.route("GET", user + "watch-history", r -> server.withUser(r, u -> Reply.json(watchHistory(u))));
    }

    // A content record as this user sees it: where they stopped watching it, their like or dislike, its counts
    static JsonObject forUser(JsonObject user, JsonObject content) {
        JsonObject answer = content.deepCopy();
        String id = content.get("id").getAsString();
        JsonObject watched = user.has("watched") ? user.getAsJsonObject("watched") : new JsonObject();
        answer.addProperty("lastWatchedIndex", watched.has(id) ? watched.get(id).getAsLong() : 0);
        answer.addProperty("likedByUser", StreannServerStandIn.array(user, "likes").contains(content.get("id")));
        answer.addProperty("dislikedByUser", StreannServerStandIn.array(user, "dislikes").contains(content.get("id")));
        return answer;
    }

    // A plan with the VODs and news it opens, each with its categories (the VOD tabs list those of the user's services)
    static JsonObject withContent(StreannServerStandIn server, JsonObject plan) {
        JsonObject answer = plan.deepCopy();
        answer.add("vods", new JsonArray());
        answer.add("news", new JsonArray());
        for (JsonElement element : server.state.getAsJsonArray("content")) {
            JsonObject content = element.getAsJsonObject().deepCopy();
            if (content.getAsJsonArray("packagePlanIds").contains(plan.get("id"))) {
                JsonArray categories = new JsonArray();
                for (JsonElement category : server.state.getAsJsonArray("categories")) {
                    if (content.getAsJsonArray("categoryIds").contains(category.getAsJsonObject().get("id"))) {
                        categories.add(category);
                    }
                }
                content.add("categories", categories);
                answer.getAsJsonArray("news".equals(content.get("type").getAsString()) ? "news" : "vods").add(content);
            }
        }
        return answer;
    }

    static JsonArray forUser(JsonObject user, JsonArray content) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : content) {
            answer.add(forUser(user, element.getAsJsonObject()));
        }
        return answer;
    }

    private Reply vod(JsonObject user, String id) {
        JsonObject content = server.findContent(id);
        return content == null ? StreannServerStandIn.error(404, 404, "No VOD " + id) : Reply.json(forUser(user, content));
    }

    // The other content in the VOD's categories (an episode's: its series'), the VOD itself unless excluded
    private JsonArray related(JsonObject user, String id, boolean excludeVod) {
        JsonArray answer = new JsonArray();
        JsonObject vod = server.findContent(id);
        if (vod == null) {
            return answer;
        }
        for (JsonElement category : vod.getAsJsonArray("categoryIds")) {
            for (JsonElement element : server.contentInCategory(category.getAsString())) {
                if ((!excludeVod || !element.getAsJsonObject().get("id").getAsString().equals(id))
                        && !answer.contains(forUser(user, element.getAsJsonObject()))) {
                    answer.add(forUser(user, element.getAsJsonObject()));
                }
            }
        }
        return answer;
    }

    // The VOD page's tab layout: the data's movie page layout, its one layout holding the related content
    private Reply vodInTab(JsonObject user, String id, boolean excludeVod) {
        if (server.findContent(id) == null) {
            return StreannServerStandIn.error(404, 404, "No VOD " + id);
        }
        JsonObject tabLayout = server.state.getAsJsonObject("vodTabLayout").deepCopy();
        for (JsonElement layout : tabLayout.getAsJsonArray("layouts")) {
            layout.getAsJsonObject().add("content", related(user, id, excludeVod));
        }
        JsonObject answer = new JsonObject();
        answer.add("vodInTabLayout", tabLayout);
        return Reply.json(answer);
    }

    // A like or dislike counts once per user; taking it back uncounts it
    private Reply vote(JsonObject user, String vote, String id) {
        JsonObject content = server.findContent(id);
        if (content == null) {
            return StreannServerStandIn.error(404, 404, "No content " + id);
        }
        String list = vote.endsWith("dislike") ? "dislikes" : "likes";
        JsonArray ids = StreannServerStandIn.array(user, list);
        boolean add = !vote.startsWith("un");
        if (add) {
            // the user's new vote replaces his earlier one
            vote(user, "likes".equals(list) ? "undislike" : "unlike", id);
        }
        if (add != ids.contains(content.get("id"))) {
            if (add) {
                ids.add(id);
            } else {
                ids.remove(content.get("id"));
            }
            int count = content.has(list) ? content.get(list).getAsInt() : 0;
            content.addProperty(list, Math.max(0, count + (add ? 1 : -1)));
        }
        return Reply.json(forUser(user, content));
    }

    // Adds an id to, or removes it from, one of the user's lists (kept on the user the app loads); answers the ids
    private Reply keep(JsonObject user, String list, String id, boolean add) {
        if (server.findContent(id) == null) {
            return StreannServerStandIn.error(404, 404, "No content " + id);
        }
        JsonArray ids = StreannServerStandIn.array(user.getAsJsonObject("user"), list);
        JsonElement element = server.findContent(id).get("id");
        if (add && !ids.contains(element)) {
            ids.add(element);
        } else if (!add) {
            ids.remove(element);
        }
        return Reply.json(ids);
    }

    private JsonArray items(JsonObject user, String list) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : StreannServerStandIn.array(user.getAsJsonObject("user"), list)) {
            answer.add(forUser(user, server.findContent(id.getAsString())));
        }
        return answer;
    }

    // The content the user stopped watching somewhere (positions sent by ping and stop-active-player), last watched first
    private JsonArray watchHistory(JsonObject user) {
        JsonArray answer = new JsonArray();
        if (user.has("watched")) {
            for (String id : user.getAsJsonObject("watched").keySet()) {
                JsonObject content = server.findContent(id);
                if (content != null) {
                    answer.add(forUser(user, content));
                }
            }
        }
        JsonArray latestFirst = new JsonArray();
        for (int i = answer.size() - 1; i >= 0; i--) {
            latestFirst.add(answer.get(i));
        }
        return latestFirst;
    }
}
