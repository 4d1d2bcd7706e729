package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubs.servers.HttpStandIn.Reply;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in (part of {@link StreannServerStandIn}): the server's polls and the inside-ad page. Polls are the
 * campaigns' in the data file; votes are kept on each poll's answers (voterIds) and the results are computed from
 * them: each answer's voters and percentage, the poll's total, and what the asking user voted. A poll that takes
 * one vote refuses a second one from the same user. {@code inside-ad/} is the page the app's ad view loads: it shows
 * the image or plays the video it is given and tells the app (its "Android" interface) when the ad starts and stops.
 */
class AdsRoutes {

    private final StreannServerStandIn server;

    AdsRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("GET", "/inside-ad/?", r -> Reply.bytes(200, AD_PAGE.getBytes(StandardCharsets.UTF_8), "text/html"));
        server.http.route("GET", "/services/user/poll-results/([^/]+)", r -> server.withUser(r, u -> results(u, r.group(1))));
        server.http.route("POST", "/services/user/vote", r -> server.withUser(r, u -> vote(u, r.query.get("pollId"), r.query.get("pollAnswerId"))));
    }

    // the poll with the id among the campaigns'
    private JsonObject findPoll(String id) {
        for (JsonElement element : server.state.getAsJsonArray("campaigns")) {
            JsonElement poll = element.getAsJsonObject().getAsJsonObject("campaign").get("insidePoll");
            if (poll != null && poll.getAsJsonObject().get("id").getAsString().equals(id)) {
                return poll.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply vote(JsonObject user, String pollId, String answerId) {
        JsonObject poll = findPoll(pollId);
        if (poll == null) {
            return StreannServerStandIn.error(404, 404, "No poll " + pollId);
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        JsonObject chosen = null;
        for (JsonElement answer : poll.getAsJsonArray("pollAnswer")) {
            JsonArray voters = StreannServerStandIn.array(answer.getAsJsonObject(), "voterIds");
            if (voters.contains(new JsonPrimitive(userId)) && poll.get("oneTimeVote").getAsBoolean()) {
                return StreannServerStandIn.error(409, 409, "You voted in this poll already");
            }
            if (answer.getAsJsonObject().get("id").getAsString().equals(answerId)) {
                chosen = answer.getAsJsonObject();
            }
        }
        if (chosen == null || !poll.get("acceptingVotes").getAsBoolean()) {
            return StreannServerStandIn.error(400, 400, chosen == null ? "No answer " + answerId : "The poll takes no votes");
        }
        for (JsonElement answer : poll.getAsJsonArray("pollAnswer")) {
            StreannServerStandIn.array(answer.getAsJsonObject(), "voterIds").remove(new JsonPrimitive(userId));
        }
        StreannServerStandIn.array(chosen, "voterIds").add(userId);
        return results(user, pollId);
    }

    // the poll as the user sees it: voters and percentage of each answer, the total, what the user voted
    private Reply results(JsonObject user, String pollId) {
        JsonObject poll = findPoll(pollId);
        if (poll == null) {
            return StreannServerStandIn.error(404, 404, "No poll " + pollId);
        }
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        JsonObject answer = poll.deepCopy();
        int total = 0;
        for (JsonElement item : answer.getAsJsonArray("pollAnswer")) {
            total += StreannServerStandIn.array(item.getAsJsonObject(), "voterIds").size();
        }
        boolean voted = false;
        for (JsonElement item : answer.getAsJsonArray("pollAnswer")) {
            JsonObject pollAnswer = item.getAsJsonObject();
            JsonArray voters = pollAnswer.getAsJsonArray("voterIds");
            boolean byUser = voters.contains(new JsonPrimitive(userId));
            voted |= byUser;
            pollAnswer.addProperty("voters", voters.size());
            pollAnswer.addProperty("percentage", total == 0 ? 0 : Math.round(100f * voters.size() / total));
            pollAnswer.addProperty("votedByUser", byUser);
        }
        answer.addProperty("totalVoters", total);
        answer.addProperty("voted", voted);
        return Reply.json(answer);
    }

    private static final String AD_PAGE = "<!DOCTYPE html><html><body style=\"margin:0;background:#000\"><div id=\"ad\"></div><script>\n"
            + "var q = new URLSearchParams(location.search), ad = document.getElementById('ad');\n"
            + "var media = q.get('image') ? document.createElement('img') : document.createElement('video');\n"
            + "media.src = q.get('image') || q.get('video'); media.style.width = '100%'; media.autoplay = true;\n"
            + "media.muted = q.get('unmuted') != '1'; ad.appendChild(media);\n"
            + "media.onerror = function () { Android.adError(); };\n"
            + "Android.startAd(); setTimeout(function () { Android.stopAd(); }, 1000 * (q.get('duration') || 10));\n"
            + "</script></body></html>";
}
