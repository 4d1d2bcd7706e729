package stubs.servers.insidegame;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.servers.HttpStandIn;
import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in: the inside-game API (live trivia), which can't be had. Games (their start relative to this server's
 * start, questions with their right answer, prize), players (extra lives, wins) and the packs of lives on sale come
 * from a data file (stubs/data/insidegame-server.json) and are kept in memory. It answers the next game (without
 * the right answers), checks answers, keeps who joined, counts extra lives, judges winners (every question answered,
 * wrong answers no more than the extra lives used in that game; the prize split among them) and ranks players by
 * prize money won (this week, all time, per game). Every call needs a bearer token (the Inside Chat sign-in's).
 * <p>
 * Run as a program: {@code java stubs.servers.insidegame.InsideGameStandIn [port] [data file]}.
 */
public class InsideGameStandIn implements AutoCloseable {

    public static final String DATA_FILE = "stubs/data/insidegame-server.json";
    private static final long DAY = 86_400_000L;

    private final HttpStandIn http;
    private final JsonObject state;
    private final long started = System.currentTimeMillis();
    private final Map<String, Set<String>> joined = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    // userId -> questionId -> answerId
    private final Map<String, Map<String, String>> answers = new HashMap<>();
    // userId + gameId -> extra lives used
    private final Map<String, Integer> livesUsed = new HashMap<>();

    public InsideGameStandIn(int port, String dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = new HttpStandIn(port)
                .route("GET", "/user/game", r -> signed(r, () -> nextGame(r)))
                .route("GET", "/user/game/([^/]+)/(join|left|users)", r -> signed(r, () -> presence(r)))
                .route("GET", "/user/game/stats/([^/]+)", r -> signed(r, () -> ranking(r.group(1), null)))
                .route("GET", "/user/game/([^/]+)/stats", r -> signed(r, () -> ranking("game", r.group(1))))
                .route("GET", "/user/game/question/([^/]+)/answer/([^/]+)", r -> signed(r, () -> answer(r)))
                .route("GET", "/user/extra-live", r -> signed(r, () -> lives(player(r), 0)))
                .route("GET", "/user/add-extra-live", r -> signed(r, () -> addLives(r)))
                .route("GET", "/user/use-extra-live", r -> signed(r, () -> useLife(r)))
                .route("GET", "/user/extra-lives-to-buy", r -> signed(r, () -> Reply.json(state.get("extraLivesToBuy"))))
                .route("GET", "/user/winner/game/([^/]+)", r -> signed(r, () -> winner(r.group(1), player(r))))
                .route("GET", "/user/wins", r -> signed(r, () -> Reply.json(wins(player(r)))))
                .route("GET", "/user/remove-win/([^/]+)", r -> signed(r, () -> removeWin(r)));
    }

    public String baseUrl() {
        return http.baseUrl();
    }

    @Override
    public void close() {
        http.close();
    }

    public static void main(String[] args) throws IOException {
        InsideGameStandIn server = new InsideGameStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("-Dinsidegame.server.url=" + server.baseUrl());
    }

    private interface Answer {
        Reply get() throws Exception;
    }

    private synchronized Reply signed(Request r, Answer answer) throws Exception {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7 || auth.endsWith("null")) {
            return Reply.json(401, "{\"error\":\"invalid_token\"}");
        }
        online.add(auth);
        return answer.get();
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("message", message);
        return Reply.json(status, body);
    }

    private long start(JsonObject game) {
        return started + game.get("startInSeconds").getAsLong() * 1000L;
    }

    private long end(JsonObject game) {
        long end = start(game);
        for (JsonElement e : game.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            end = Math.max(end, start(game) + (event.get("startAfterSeconds").getAsLong()
                    + event.get("durationInSeconds").getAsLong()) * 1000L);
        }
        return end;
    }

    private JsonObject game(String id) {
        for (JsonElement e : state.getAsJsonArray("games")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> questions(JsonObject game) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : game.getAsJsonArray("events")) {
            if ("question".equals(e.getAsJsonObject().get("type").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The game whose show is not over and that starts first, as players see it (no right answers); 204: none. */
    private Reply nextGame(Request r) {
        JsonObject next = null;
        long now = System.currentTimeMillis();
        for (JsonElement e : state.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            if (end(game) > now && (next == null || start(game) < start(next))) {
                next = game;
            }
        }
        if (next == null) {
            return Reply.bytes(204, new byte[0], "application/json");
        }
        JsonObject answer = next.deepCopy();
        answer.remove("startInSeconds");
        answer.addProperty("startTime", start(next));
        for (JsonElement e : answer.getAsJsonArray("events")) {
            e.getAsJsonObject().remove("correctAnswerId");
        }
        return Reply.json(answer);
    }

    private Reply presence(Request r) {
        if (game(r.group(1)) == null) {
            return error(404, "no such game");
        }
        Set<String> in = joined.computeIfAbsent(r.group(1), k -> new HashSet<>());
        if ("join".equals(r.group(2))) {
            in.add(r.header("Authorization"));
        } else if ("left".equals(r.group(2))) {
            in.remove(r.header("Authorization"));
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("inGameUsers", in.size());
        stats.addProperty("onlineUsers", online.size());
        return Reply.json(stats);
    }

    /** The player of the userId the call names (a new one, with no lives and no wins, if unknown). */
    private JsonObject player(Request r) {
        String userId = r.query.get("userId");
        for (JsonElement e : state.getAsJsonArray("players")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        JsonObject player = new JsonObject();
        player.addProperty("userId", userId);
        player.addProperty("extraLives", 0);
        player.add("wins", new JsonArray());
        state.getAsJsonArray("players").add(player);
        return player;
    }

    private static Reply lives(JsonObject player, int change) {
        player.addProperty("extraLives", player.get("extraLives").getAsInt() + change);
        JsonObject answer = new JsonObject();
        answer.addProperty("insideGameExtraLives", player.get("extraLives").getAsInt());
        return Reply.json(answer);
    }

    private Reply addLives(Request r) {
        int count = Integer.parseInt(r.query.getOrDefault("count", "0"));
        return count < 1 ? error(400, "count must be at least 1") : lives(player(r), count);
    }

    private Reply useLife(Request r) {
        JsonObject player = player(r);
        String gameId = r.query.get("gameId");
        if (game(gameId) == null) {
            return error(404, "no such game");
        }
        if (player.get("extraLives").getAsInt() < 1) {
            return error(409, "no extra lives");
        }
        livesUsed.merge(player.get("userId").getAsString() + "/" + gameId, 1, Integer::sum);
        return lives(player, -1);
    }

    /** Keeps the player's first answer to a question and answers the right one. */
    private Reply answer(Request r) {
        for (JsonElement g : state.getAsJsonArray("games")) {
            for (JsonObject question : questions(g.getAsJsonObject())) {
                if (!question.get("id").getAsString().equals(r.group(1))) {
                    continue;
                }
                for (JsonElement a : question.getAsJsonArray("answers")) {
                    if (a.getAsJsonObject().get("id").getAsString().equals(question.get("correctAnswerId").getAsString())) {
                        answers.computeIfAbsent(player(r).get("userId").getAsString(), k -> new HashMap<>())
                                .putIfAbsent(r.group(1), r.group(2));
                        return Reply.json(a);
                    }
                }
            }
        }
        return error(404, "no such question");
    }

    private boolean won(String userId, JsonObject game) {
        Map<String, String> given = answers.getOrDefault(userId, new HashMap<>());
        int wrong = 0;
        boolean played = false;
        for (JsonObject question : questions(game)) {
            String answer = given.get(question.get("id").getAsString());
            played |= answer != null;
            if (!question.get("correctAnswerId").getAsString().equals(answer)) {
                wrong++;
            }
        }
        // a question not answered counts as a wrong answer
        return played && wrong <= livesUsed.getOrDefault(userId + "/" + game.get("id").getAsString(), 0);
    }

    /** Whether the player won the game, and the share of the prize; a win is kept once with the player's wins. */
    private Reply winner(String gameId, JsonObject player) {
        JsonObject game = game(gameId);
        if (game == null) {
            return error(404, "no such game");
        }
        int winners = 0;
        for (String userId : answers.keySet()) {
            winners += won(userId, game) ? 1 : 0;
        }
        JsonObject answer = new JsonObject();
        boolean won = won(player.get("userId").getAsString(), game);
        double prize = won ? Math.floor(game.get("prize").getAsDouble() / winners) : 0;
        answer.addProperty("isWinner", won);
        answer.addProperty("prize", prize);
        answer.addProperty("winnerPrizeType", game.get("winnerPrizeType").getAsString());
        boolean kept = false;
        for (JsonElement w : player.getAsJsonArray("wins")) {
            kept |= gameId.equals(w.getAsJsonObject().get("gameId").getAsString());
        }
        if (won && !kept) {
            JsonObject win = new JsonObject();
            win.addProperty("id", "win-" + UUID.randomUUID());
            win.addProperty("gameId", gameId);
            win.addProperty("type", game.get("winnerPrizeType").getAsString());
            win.addProperty("prize", (long) prize);
            win.addProperty("daysAgo", 0);
            player.getAsJsonArray("wins").add(win);
        }
        return Reply.json(answer);
    }

    /** The player's wins, dated. */
    private JsonArray wins(JsonObject player) {
        JsonArray list = new JsonArray();
        for (JsonElement e : player.getAsJsonArray("wins")) {
            JsonObject win = e.getAsJsonObject().deepCopy();
            win.addProperty("date", started - win.remove("daysAgo").getAsLong() * DAY);
            list.add(win);
        }
        return list;
    }

    private Reply removeWin(Request r) {
        JsonObject player = player(r);
        JsonArray kept = new JsonArray();
        for (JsonElement e : player.getAsJsonArray("wins")) {
            if (!e.getAsJsonObject().get("id").getAsString().equals(r.group(1))) {
                kept.add(e);
            }
        }
        if (kept.size() == player.getAsJsonArray("wins").size()) {
            return error(404, "no such win");
        }
        player.add("wins", kept);
        return Reply.json(wins(player));
    }

    /** Players by prize money won: "this-week" (the last 7 days), "all-time", or in one game; only players who won. */
    private Reply ranking(String type, String gameId) {
        if (!type.equals("this-week") && !type.equals("all-time") && !type.equals("game")) {
            return error(400, "unknown leaderboard " + type);
        }
        List<JsonObject> scores = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("players")) {
            JsonObject player = e.getAsJsonObject();
            long prize = 0;
            boolean counted = false;
            for (JsonElement w : player.getAsJsonArray("wins")) {
                JsonObject win = w.getAsJsonObject();
                if (type.equals("all-time") || (type.equals("this-week") && win.get("daysAgo").getAsLong() < 7)
                        || win.get("gameId").getAsString().equals(gameId)) {
                    prize += win.get("prize").getAsLong();
                    counted = true;
                }
            }
            if (counted) {
                JsonObject score = new JsonObject();
                for (String field : new String[]{"userId", "firstname", "lastname", "image"}) {
                    if (player.has(field)) {
                        score.add(field, player.get(field));
                    }
                }
                score.addProperty("prize", prize);
                scores.add(score);
            }
        }
        scores.sort((a, b) -> Long.compare(b.get("prize").getAsLong(), a.get("prize").getAsLong()));
        return Reply.json(scores);
    }
}
