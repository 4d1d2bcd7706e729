package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.servers.HttpStandIn.Reply;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * Stand-in routes of the Streann server for the EPG, recordings and reminders. The guide is computed from the data
 * file's "epg": each channel's daily lineup (start, minutes, title) repeated over its days (relative to today, in
 * this machine's time zone); a program's id is its channel and start time. A channel with recordingArchiveHours
 * records: its aired programs within those hours are its recordings, played at the load balancer address
 * "recording/{id}" this server answers (a tone as long as a tenth of a second per program minute, at most 2 s).
 * A user can record when one of their active services' plans has recordingSecondsAvalable. The events the EPG tab
 * shows beside the guide are EventsRoutes'.
 */
class EpgRoutes {

    private final StreannServerStandIn server;

    EpgRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("GET", "/services/user/reseller/channels/epg", r -> server.withUser(r, u -> Reply.json(guide(server))));
        server.http.route("GET", "/services/user/recorded-tvprograms", r -> server.withUser(r, u -> Reply.json(tvList(u))));
        server.http.route("DELETE", "/services/user/reminders/([^/]+)", r -> server.withUser(r, u -> remove(u, "reminders", r.group(1))));
        server.http.route("DELETE", "/services/user/user-videos/([^/]+)", r -> server.withUser(r, u -> remove(u, "recordings", r.group(1))));
        server.http.route("GET", "/recording/([^/]+)", r -> recording(r.group(1)));
        server.http.route("GET", "/recordings/([^/]+)\\.wav", r -> tone(r.group(1)));
    }

    // The channels of the guide, each with its programs over the guide's days
    static JsonArray guide(StreannServerStandIn server) {
        JsonObject epg = server.state.getAsJsonObject("epg");
        JsonArray days = epg.getAsJsonArray("days");
        JsonArray answer = new JsonArray();
        for (JsonElement element : epg.getAsJsonArray("channels")) {
            JsonObject lineup = element.getAsJsonObject();
            JsonObject content = server.findContent(lineup.get("channelId").getAsString());
            JsonObject channel = content == null ? new JsonObject() : content.deepCopy();
            channel.addProperty("id", lineup.get("channelId").getAsString());
            JsonArray programs = new JsonArray();
            for (int day = days.get(0).getAsInt(); day <= days.get(1).getAsInt(); day++) {
                LocalDate date = LocalDate.now().plusDays(day);
                for (JsonElement entry : lineup.getAsJsonArray("lineup")) {
                    JsonObject item = entry.getAsJsonObject();
                    long start = date.atTime(LocalTime.parse(item.get("start").getAsString()))
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                    JsonObject program = new JsonObject();
                    program.addProperty("id", channel.get("id").getAsString() + "-" + start);
                    program.addProperty("title", item.get("title").getAsString());
                    program.addProperty("description", item.has("description") ? item.get("description").getAsString() : "");
                    program.addProperty("startDateTime", start);
                    program.addProperty("endDateTime", start + item.get("minutes").getAsLong() * 60_000);
                    program.addProperty("channelId", channel.get("id").getAsString());
                    programs.add(program);
                }
            }
            if (lineup.has("recordingArchiveHours")) {
                JsonObject publishingPoint = new JsonObject();
                publishingPoint.add("recordingArchiveHours", lineup.get("recordingArchiveHours"));
                channel.add("publishingPoint", publishingPoint);
            }
            channel.add("programs", programs);
            answer.add(channel);
        }
        return answer;
    }

    static JsonObject findProgram(StreannServerStandIn server, String id) {
        for (JsonElement channel : guide(server)) {
            for (JsonElement program : channel.getAsJsonObject().getAsJsonArray("programs")) {
                if (program.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return program.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean canRecord(StreannServerStandIn server, JsonObject user) {
        for (JsonElement element : StreannServerStandIn.array(user, "services")) {
            JsonObject plan = server.findPlan(element.getAsJsonObject().get("packagePlanId").getAsString());
            if (StreannServerStandIn.isActive(element.getAsJsonObject()) && plan != null
                    && plan.has("recordingSecondsAvalable") && plan.get("recordingSecondsAvalable").getAsLong() > 0) {
                return true;
            }
        }
        return false;
    }

    // The TV list: the channels that record, with their programs from the start of their archive on
    private JsonArray tvList(JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : guide(server)) {
            JsonObject channel = element.getAsJsonObject();
            if (!channel.has("publishingPoint")) {
                continue;
            }
            JsonObject publishingPoint = channel.getAsJsonObject("publishingPoint");
            publishingPoint.addProperty("userCanRecord", canRecord(server, user));
            long archiveStart = System.currentTimeMillis() - publishingPoint.get("recordingArchiveHours").getAsLong() * 3_600_000;
            JsonArray programs = new JsonArray();
            for (JsonElement program : channel.getAsJsonArray("programs")) {
                if (program.getAsJsonObject().get("endDateTime").getAsLong() > archiveStart) {
                    programs.add(program);
                }
            }
            JsonObject tvChannel = new JsonObject();
            tvChannel.add("id", channel.get("id"));
            tvChannel.add("name", channel.get("name"));
            tvChannel.add("publishingPoint", publishingPoint);
            tvChannel.add("tvPrograms", programs);
            answer.add(tvChannel);
        }
        return answer;
    }

    /**
     * A reminder or recording of a program of the guide, as the user's list keeps it; null (after the error the
     * caller answers) for an unknown program, or a recording of a channel that doesn't record or a user who can't.
     */
    static JsonObject entry(StreannServerStandIn server, JsonObject user, String list, String programId) {
        JsonObject program = findProgram(server, programId);
        if (program == null) {
            return null;
        }
        boolean recordable = findChannel(server, program.get("channelId").getAsString()).has("publishingPoint")
                && canRecord(server, user);
        if (list.equals("recordings") && !recordable) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.add("tvProgram", program);
        entry.addProperty(list.equals("reminders") ? "expireDateTime" : "addedDateTime",
                list.equals("reminders") ? program.get("startDateTime").getAsLong() : System.currentTimeMillis());
        return entry;
    }

    private static JsonObject findChannel(StreannServerStandIn server, String id) {
        for (JsonElement channel : guide(server)) {
            if (channel.getAsJsonObject().get("id").getAsString().equals(id)) {
                return channel.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private Reply remove(JsonObject user, String list, String id) {
        JsonArray entries = StreannServerStandIn.array(user, list);
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                entries.remove(i);
                return Reply.json(entries);
            }
        }
        return StreannServerStandIn.error(404, 404, "No such " + list + " entry: " + id);
    }

    // The recording's program: a user's recording (by its id) or an aired program of a recording channel
    private JsonObject recorded(String id) {
        for (JsonElement user : server.state.getAsJsonArray("users")) {
            for (JsonElement entry : StreannServerStandIn.array(user.getAsJsonObject(), "recordings")) {
                if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                    id = entry.getAsJsonObject().getAsJsonObject("tvProgram").get("id").getAsString();
                }
            }
        }
        JsonObject program = findProgram(server, id);
        boolean records = program != null && findChannel(server, program.get("channelId").getAsString()).has("publishingPoint");
        return records && program.get("endDateTime").getAsLong() < System.currentTimeMillis() ? program : null;
    }

    private synchronized Reply recording(String id) {
        JsonObject program = recorded(id);
        if (program == null) {
            return StreannServerStandIn.error(404, 404, "Not recorded: " + id);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.baseUrl() + "recordings/" + program.get("id").getAsString() + ".wav");
        answer.addProperty("ipFilterActive", false);
        return Reply.json(answer);
    }

    // A 16-bit mono 8 kHz wav tone standing for the recorded program
    private synchronized Reply tone(String id) {
        JsonObject program = recorded(id);
        if (program == null) {
            return Reply.text(404, "Not recorded: " + id);
        }
        long minutes = (program.get("endDateTime").getAsLong() - program.get("startDateTime").getAsLong()) / 60_000;
        int samples = (int) Math.min(16_000, minutes * 800);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        int[][] header = {{0x46464952, 4}, {36 + samples * 2, 4}, {0x45564157, 4}, {0x20746d66, 4}, {16, 4}, {1, 2},
                {1, 2}, {8000, 4}, {16000, 4}, {2, 2}, {16, 2}, {0x61746164, 4}, {samples * 2, 4}};
        for (int[] field : header) {
            for (int b = 0; b < field[1]; b++) {
                wav.write(field[0] >> (8 * b));
            }
        }
        for (int i = 0; i < samples; i++) {
            int sample = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            wav.write(sample);
            wav.write(sample >> 8);
        }
        return Reply.bytes(200, wav.toByteArray(), "audio/wav");
    }
}
