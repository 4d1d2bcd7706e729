package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in (part of {@link StreannServerStandIn}): the server's Inside Chat, Inside Live and inbox routes.
 * <ul>
 * <li>{@code user/sts-json}: temporary AWS credentials for the chat, asked of the AWS stand-in (STS
 * GetSessionToken at the setting {@code insidechat.sns.endpoint}, the SNS stand-in), as the real server asks STS.</li>
 * <li>Inside Live: the data's "insideLive" categories and follows (followed user id -> follower ids); live events
 * started and stopped by their user; "sending the notifications" puts a code-13 notification into each follower's
 * inbox; {@code insidelive/{id}} (the load balancer's form) answers a live event's stream (its media, as the load
 * balancer's CDN serves it).</li>
 * <li>Inbox: the data's "notifications" (each with its userId), read, removed; the user's {@code allowNotifications}
 * toggled.</li>
 * </ul>
 */
class InsideRoutes {

    private static final Pattern STS_FIELD = Pattern.compile("<(AccessKeyId|SecretAccessKey|SessionToken)>([^<]*)<");

    private final StreannServerStandIn server;

    InsideRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("POST", "/services/user/sts-json", r -> server.withUser(r, u -> awsKey()));

        server.http.route("GET", "/services/public/category/type/inside-live/reseller/([^/]+)", r -> categories(r.group(1)));
        server.http.route("POST", "/services/user/start-inside-live-event-without-notification",
                r -> server.withUser(r, u -> startEvent(u, r.form().get("device-id"))));
        server.http.route("POST", "/services/user/send-inside-live-notifications/([^/]+)",
                r -> server.withUser(r, u -> notifyFollowers(u, r.group(1))));
        server.http.route("POST", "/services/user/stop-inside-live-event",
                r -> server.withUser(r, u -> stopEvent(u, r.form().get("id"))));
        server.http.route("GET", "/services/user/inside-live-users/([^/]+)/(follow|unfollow)",
                r -> server.withUser(r, u -> follow(u, r.group(1), r.group(2).equals("follow"))));
        server.http.route("GET", "/services/user/follow-status/([^/]+)", r -> server.withUser(r, u -> followStatus(u, r.group(1))));
        server.http.route("GET", "/insidelive/([^/]+)", r -> stream(r.group(1)));

        server.http.route("GET", "/services/user/notifications/user", r -> server.withUser(r, u -> Reply.json(notifications(u))));
        server.http.route("POST", "/services/user/read-notification-all", r -> server.withUser(r, u -> read(u, r.form().get("id"))));
        server.http.route("DELETE", "/services/user/notifications/([^/]+)", r -> server.withUser(r, u -> remove(u, r.group(1))));
        server.http.route("DELETE", "/services/user/notifications", r -> server.withUser(r, u -> remove(u, null)));
        server.http.route("POST", "/services/user/toggle-allowed-notifications-for-device",
                r -> server.withUser(r, u -> toggleNotifications(u, r.form().get("deviceId"))));
    }

    private JsonObject live() {
        return server.state.getAsJsonObject("insideLive");
    }

    private static String id(JsonObject user) {
        return user.getAsJsonObject("user").get("id").getAsString();
    }

    // --- Inside Chat

    private Reply awsKey() throws IOException {
        String aws = System.getProperty("insidechat.sns.endpoint");
        if (aws == null) {
            return StreannServerStandIn.error(503, 503, "no AWS service (insidechat.sns.endpoint)");
        }
        HttpURLConnection c = (HttpURLConnection) new URL(aws).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("Action=GetSessionToken&Version=2011-06-15&DurationSeconds=3600".getBytes(StandardCharsets.UTF_8));
        }
        String xml;
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream()) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = STS_FIELD.matcher(xml);
        JsonObject key = new JsonObject();
        while (m.find()) {
            key.addProperty(Character.toLowerCase(m.group(1).charAt(0)) + m.group(1).substring(1), m.group(2));
        }
        return key.size() == 3 ? Reply.json(key) : StreannServerStandIn.error(502, 502, xml);
    }

    // --- Inside Live

    private Reply categories(String resellerId) {
        if (!resellerId.equals(server.reseller().getAsJsonObject("full").get("id").getAsString())
                && !resellerId.startsWith("YOUR_")) {
            return Reply.json(new JsonArray());
        }
        return Reply.json(live().get("categories"));
    }

    private JsonObject findEvent(String eventId) {
        for (JsonElement e : StreannServerStandIn.array(live(), "events")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(eventId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply startEvent(JsonObject user, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return StreannServerStandIn.error(400, 400, "device-id is required");
        }
        JsonObject event = new JsonObject();
        event.addProperty("id", "live-" + UUID.randomUUID());
        event.addProperty("userId", id(user));
        event.addProperty("deviceId", deviceId);
        event.addProperty("live", true);
        event.addProperty("url", live().get("streamUrl").getAsString());
        event.addProperty("startedAt", System.currentTimeMillis());
        StreannServerStandIn.array(live(), "events").add(event);
        return Reply.json(event);
    }

    // Each follower of the event's user finds the code-13 notification (the push the real server sends) in the inbox
    private Reply notifyFollowers(JsonObject user, String eventId) {
        JsonObject event = findEvent(eventId);
        if (event == null || !event.get("userId").getAsString().equals(id(user)) || !event.get("live").getAsBoolean()) {
            return StreannServerStandIn.error(404, 404, "no live event " + eventId + " of this user");
        }
        String name = user.getAsJsonObject("user").get("firstname").getAsString();
        for (JsonElement follower : followers(id(user))) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "n-" + UUID.randomUUID());
            n.addProperty("groupId", eventId);
            n.addProperty("userId", follower.getAsString());
            n.addProperty("title", name + " is live");
            n.addProperty("message", "Tap to watch");
            n.addProperty("code", "13");
            n.addProperty("sentDate", System.currentTimeMillis());
            n.addProperty("status", "unread");
            server.state.getAsJsonArray("notifications").add(n);
        }
        return Reply.json(event);
    }

    private Reply stopEvent(JsonObject user, String eventId) {
        JsonObject event = findEvent(eventId);
        if (event == null || !event.get("userId").getAsString().equals(id(user))) {
            return StreannServerStandIn.error(404, 404, "no live event " + eventId + " of this user");
        }
        event.addProperty("live", false);
        return Reply.json(event);
    }

    private JsonArray followers(String userId) {
        JsonObject follows = live().getAsJsonObject("follows");
        if (!follows.has(userId)) {
            follows.add(userId, new JsonArray());
        }
        return follows.getAsJsonArray(userId);
    }

    private Reply follow(JsonObject user, String followedId, boolean follow) {
        boolean known = false;
        for (JsonElement u : server.state.getAsJsonArray("users")) {
            known |= id(u.getAsJsonObject()).equals(followedId);
        }
        if (!known || followedId.equals(id(user))) {
            return StreannServerStandIn.error(404, 404, "no inside live user " + followedId);
        }
        JsonArray followers = followers(followedId);
        followers.remove(new JsonPrimitive(id(user)));
        if (follow) {
            followers.add(id(user));
        }
        return followStatus(user, followedId);
    }

    private Reply followStatus(JsonObject user, String followedId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("insideLiveUserId", followedId);
        answer.addProperty("follow", followers(followedId).contains(new JsonPrimitive(id(user))));
        answer.addProperty("followers", followers(followedId).size());
        return Reply.json(answer);
    }

    private Reply stream(String eventId) {
        JsonObject event;
        synchronized (server) {
            event = findEvent(eventId);
        }
        if (event == null || !event.get("live").getAsBoolean()) {
            return StreannServerStandIn.error(404, 404, "no live stream " + eventId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.loadBalancerUrl() + event.get("url").getAsString());
        answer.addProperty("ipFilterActive", false);
        return Reply.json(answer);
    }

    // --- Inbox

    private JsonArray notifications(JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement n : server.state.getAsJsonArray("notifications")) {
            if (n.getAsJsonObject().get("userId").getAsString().equals(id(user))) {
                mine.add(n);
            }
        }
        return mine;
    }

    // Marks the notification with that id, or the notifications of that group, read; answers the user's notifications
    private Reply read(JsonObject user, String id) {
        for (JsonElement e : notifications(user)) {
            JsonObject n = e.getAsJsonObject();
            if (id != null && (id.equals(n.get("id").getAsString())
                    || n.has("groupId") && id.equals(n.get("groupId").getAsString()))) {
                n.addProperty("status", "read");
            }
        }
        return Reply.json(notifications(user));
    }

    private Reply remove(JsonObject user, String id) {
        boolean removed = false;
        JsonArray all = server.state.getAsJsonArray("notifications");
        for (JsonElement n : notifications(user)) {
            if (id == null || id.equals(n.getAsJsonObject().get("id").getAsString())) {
                removed |= all.remove(n);
            }
        }
        return removed || id == null ? Reply.json(200, new JsonObject()) : StreannServerStandIn.error(404, 404, "no notification " + id);
    }

    private Reply toggleNotifications(JsonObject user, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return StreannServerStandIn.error(400, 400, "deviceId is required");
        }
        JsonObject record = user.getAsJsonObject("user");
        record.addProperty("allowNotifications", !record.has("allowNotifications") || !record.get("allowNotifications").getAsBoolean());
        JsonObject answer = new JsonObject();
        answer.addProperty("deviceId", deviceId);
        answer.addProperty("allowNotifications", record.get("allowNotifications").getAsBoolean());
        return Reply.json(answer);
    }
}
