package stubs.servers.insidechat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import stubs.servers.HttpStandIn;
import stubs.servers.sns.SnsStandIn;

/**
 * Stand-in: the Inside Chat server and the app server's users-online list, on this machine. It signs users in
 * (OAuth password grant, tokens that expire), keeps chats and their messages, hands out the SNS topic ARN of a
 * topic id (usr_, dm_, ch_; made on the SNS stand-in), and lists users online. Like the real backend it is
 * subscribed to the chat's core SNS topic: each message published there is stored under its chat (or channel)
 * and published on to the topics the message names (otherTopics). Seed data (accounts, users online, chats,
 * messages, token lifetime) come from a JSON file, e.g. stubs/data/insidechat-server.json.
 * Paths: /auth-service/oauth/token, /ic/chats, /ic/chats/{id}/messages, /ic/topics/{id},
 * /web/services/user/active-users, and /sns for the SNS notifications.
 * <p>
 * Run as a program ({@code java stubs.servers.insidechat.InsideChatStandIn [port] [seed file]}, the port unused:
 * both servers take a free one) it starts the SNS stand-in and this server and prints their two settings.
 */
public class InsideChatStandIn implements AutoCloseable {

    private final HttpStandIn http;
    private final SnsStandIn sns;
    private final long tokenSeconds;
    private final int pageSize;
    private final Map<String, String> accounts = new HashMap<>();
    private final JsonArray online;
    private final Map<String, JsonObject> chats = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final List<String> issuedTokens = new ArrayList<>();

    public InsideChatStandIn(String seedFile, SnsStandIn sns) throws IOException, SnsStandIn.SnsError {
        this.sns = sns;
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        tokenSeconds = seed.get("tokenSeconds").getAsLong();
        pageSize = seed.get("pageSize").getAsInt();
        for (JsonElement a : seed.getAsJsonArray("accounts")) {
            accounts.put(a.getAsJsonObject().get("username").getAsString(), a.getAsJsonObject().get("password").getAsString());
        }
        online = seed.getAsJsonArray("online");
        for (JsonElement c : seed.getAsJsonArray("chats")) {
            chats.put(c.getAsJsonObject().get("id").getAsString(), c.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("messages").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement m : e.getValue().getAsJsonArray()) {
                list.add(m.getAsJsonObject());
            }
            messages.put(e.getKey(), list);
        }

        http = new HttpStandIn(0)
                .route("POST", "/auth-service/oauth/token", this::token)
                .route("GET", "/ic/chats", r -> signedIn(r) ? chatsOf(r.query.get("userId")) : unauthorized())
                .route("POST", "/ic/chats", r -> signedIn(r) ? createChat(r.json(JsonObject.class)) : unauthorized())
                .route("GET", "/ic/chats/([^/]+)/messages", r -> signedIn(r) ? messagesOf(r.group(1), r.query.get("before")) : unauthorized())
                .route("GET", "/ic/topics/([^/]+)", r -> signedIn(r) ? topic(r.group(1)) : unauthorized())
                .route("GET", "/web/services/user/active-users", r -> r.header("Authorization") == null ? unauthorized() : online(r.query.get("channelId")))
                .route("POST", "/sns", this::notification);

        sns.subscribe(sns.createTopic(seed.get("coreTopic").getAsString()), "http", http.baseUrl() + "sns");
    }

    public static void main(String[] args) throws Exception {
        SnsStandIn sns = new SnsStandIn();
        InsideChatStandIn chat = new InsideChatStandIn(args.length > 1 ? args[1] : "stubs/data/insidechat-server.json", sns);
        System.out.println("-Dinsidechat.server=" + chat.server() + " -Dinsidechat.sns.endpoint=" + sns.endpoint());
    }

    /** scheme://host:port of this server (what the app's "insidechat.server" setting takes). */
    public String server() {
        return http.baseUrl().substring(0, http.baseUrl().length() - 1);
    }

    /** Every access token handed out so far. */
    public synchronized List<String> issuedTokens() {
        return new ArrayList<>(issuedTokens);
    }

    @Override
    public void close() {
        http.close();
    }

    private synchronized HttpStandIn.Reply token(HttpStandIn.Request r) {
        Map<String, String> form = r.form();
        String password = accounts.get(form.get("username"));
        if (!"password".equals(form.get("grant_type")) || password == null || !password.equals(form.get("password"))) {
            return HttpStandIn.Reply.json(401, "{\"error\":\"invalid_grant\"}");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() + tokenSeconds * 1000L);
        issuedTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("expires_in", tokenSeconds);
        return HttpStandIn.Reply.json(answer);
    }

    private synchronized boolean signedIn(HttpStandIn.Request r) {
        String auth = r.header("Authorization");
        Long expires = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        return expires != null && System.currentTimeMillis() < expires;
    }

    private static HttpStandIn.Reply unauthorized() {
        return HttpStandIn.Reply.json(401, "{\"error\":\"invalid_token\"}");
    }

    private static Set<String> userIds(JsonObject chat) {
        Set<String> ids = new HashSet<>();
        for (JsonElement u : chat.getAsJsonArray("users")) {
            ids.add(u.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private synchronized HttpStandIn.Reply chatsOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject chat : chats.values()) {
            if (userIds(chat).contains(userId)) {
                list.add(chat);
            }
        }
        return HttpStandIn.Reply.json(list);
    }

    /** The chat of exactly these users: the one kept, or a new one. */
    private synchronized HttpStandIn.Reply createChat(JsonObject body) {
        if (body == null || !body.has("users") || body.getAsJsonArray("users").size() < 2) {
            return HttpStandIn.Reply.json(400, "{\"error\":\"users missing\"}");
        }
        Set<String> ids = userIds(body);
        for (JsonObject chat : chats.values()) {
            if (userIds(chat).equals(ids)) {
                return HttpStandIn.Reply.json(chat);
            }
        }
        JsonObject chat = new JsonObject();
        chat.addProperty("id", "chat-" + UUID.randomUUID());
        chat.add("users", body.getAsJsonArray("users"));
        chats.put(chat.get("id").getAsString(), chat);
        return HttpStandIn.Reply.json(chat);
    }

    /** The last page of messages (before a date, if given), oldest first. */
    private synchronized HttpStandIn.Reply messagesOf(String id, String before) {
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject m : messages.getOrDefault(id, new ArrayList<JsonObject>())) {
            if (before == null || m.get("date").getAsLong() < Long.parseLong(before)) {
                page.add(m);
            }
        }
        return HttpStandIn.Reply.json(page.subList(Math.max(0, page.size() - pageSize), page.size()));
    }

    private HttpStandIn.Reply topic(String id) {
        try {
            JsonObject arn = new JsonObject();
            arn.addProperty("arn", sns.createTopic(id));
            return HttpStandIn.Reply.json(arn);
        } catch (IllegalArgumentException e) {
            return HttpStandIn.Reply.json(400, "{\"error\":\"invalid topic id\"}");
        }
    }

    private synchronized HttpStandIn.Reply online(String channelId) {
        JsonArray list = new JsonArray();
        Set<String> ids = new HashSet<>();
        for (JsonElement e : online) {
            JsonObject user = e.getAsJsonObject();
            if ((channelId == null || channelId.equals(user.get("channelId").getAsString()))
                    && ids.add(user.get("id").getAsString())) {
                list.add(user);
            }
        }
        return HttpStandIn.Reply.json(list);
    }

    /** A message published on the core topic: keep it, then publish it to the topics it names. */
    private HttpStandIn.Reply notification(HttpStandIn.Request r) throws SnsStandIn.SnsError {
        String text = r.json(JsonObject.class).get("Message").getAsString();
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String key = message.has("chatId") ? message.get("chatId").getAsString()
                : message.has("channelId") ? message.get("channelId").getAsString() : null;
        synchronized (this) {
            if (key != null) {
                messages.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
            }
        }
        if (message.has("otherTopics")) {
            for (JsonElement topic : message.getAsJsonArray("otherTopics")) {
                sns.publish(sns.createTopic(topic.getAsString()), text);
            }
        }
        return HttpStandIn.Reply.text(200, "");
    }
}
