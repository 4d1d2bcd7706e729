package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubs.servers.HttpStandIn.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in: the Streann server's events and tickets (services/user/events..., bought-tickets and the warder's
 * ticket check), registered on {@link StreannServerStandIn}. Events with their ticket types, the users' referrer
 * links to events and the ticket reservations come from the data file ("events", "eventReferrers",
 * "ticketReservations"); a reservation or purchase adds reservations and counts them on the ticket type, a warder's
 * scan marks a reservation used (or valid again). A ticket type with a price is sold only with a payment token.
 * A user's sharing link comes with its QR code (encoded by ZXing), served as the server's image "qr-{referrer id}".
 */
final class EventsRoutes {

    private final StreannServerStandIn server;

    EventsRoutes(StreannServerStandIn server) {
        this.server = server;
        String event = "/services/user/events/([^/]+)";
        server.http.route("GET", "/services/user/events", r -> server.withUser(r, u -> Reply.json(events())));
        server.http.route("GET", "/services/user/events/referrer/([^/]+)", r -> server.withUser(r, u -> eventByReferrer(r.group(1))));
        server.http.route("GET", event, r -> server.withUser(r, u -> found(findEvent(r.group(1)), "event")));
        server.http.route("GET", event + "/sharing-info", r -> server.withUser(r, u -> sharingInfo(u, r.group(1))));
        server.http.route("POST", event + "/sharing-info", r -> server.withUser(r, u -> invite(u, r.group(1), r.form())));
        server.http.route("POST", event + "/ticket-types/([^/]+)/reservations",
                r -> server.withUser(r, u -> reserve(u, r.group(1), r.group(2), r.form(), false)));
        server.http.route("POST", event + "/ticket-types/([^/]+)/buy",
                r -> server.withUser(r, u -> reserve(u, r.group(1), r.group(2), r.form(), true)));
        server.http.route("GET", "/services/user/bought-tickets", r -> server.withUser(r, u -> Reply.json(boughtTickets(u))));
        server.http.route("POST", "/services/warder/reservations/([^/]+)", r -> server.withUser(r, u -> check(r.group(1), true)));
        server.http.route("DELETE", "/services/warder/reservations/([^/]+)", r -> server.withUser(r, u -> check(r.group(1), false)));
    }

    private static String username(JsonObject user) {
        return user.getAsJsonObject("user").get("username").getAsString();
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        for (JsonElement element : records) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply found(JsonObject record, String what) {
        return record == null ? StreannServerStandIn.error(404, 404, "No such " + what) : Reply.json(record);
    }

    // An event as the app reads it: "info" is its first translation
    private JsonObject findEvent(String id) {
        JsonObject event = find(server.state.getAsJsonArray("events"), "id", id);
        if (event != null && event.getAsJsonArray("infos").size() > 0) {
            event.add("info", event.getAsJsonArray("infos").get(0));
        }
        return event;
    }

    private JsonArray events() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : server.state.getAsJsonArray("events")) {
            answer.add(findEvent(element.getAsJsonObject().get("id").getAsString()));
        }
        return answer;
    }

    private Reply eventByReferrer(String referrerId) {
        JsonObject referrer = find(server.state.getAsJsonArray("eventReferrers"), "id", referrerId);
        return found(referrer == null ? null : findEvent(referrer.get("eventId").getAsString()), "referrer");
    }

    // The user's own link to the event (made on first ask): others who open it are referred by the user
    private Reply sharingInfo(JsonObject user, String eventId) throws Exception {
        if (findEvent(eventId) == null) {
            return found(null, "event");
        }
        JsonObject referrer = null;
        for (JsonElement element : server.state.getAsJsonArray("eventReferrers")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("eventId").getAsString().equals(eventId)
                    && candidate.get("username").getAsString().equals(username(user))) {
                referrer = candidate;
            }
        }
        if (referrer == null) {
            referrer = new JsonObject();
            referrer.addProperty("id", "ref-" + UUID.randomUUID());
            referrer.addProperty("eventId", eventId);
            referrer.addProperty("username", username(user));
            server.state.getAsJsonArray("eventReferrers").add(referrer);
        }
        String id = referrer.get("id").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("sharingUrl", "streannott://events/" + id);
        answer.addProperty("webUrl", server.baseUrl() + "events/" + id);
        answer.addProperty("qrCodeUrl", server.baseUrl() + "images/qr-" + id);
        server.images.put("qr-" + id, qrCode(answer.get("sharingUrl").getAsString()));
        return Reply.json(answer);
    }

    // The sharing link as a QR code (a PNG, served under images/ with the server's other images)
    private static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private Reply invite(JsonObject user, String eventId, Map<String, String> form) {
        String emails = form.get("emails");
        if (findEvent(eventId) == null || emails == null || emails.trim().isEmpty()) {
            return StreannServerStandIn.error(400, 400, "An event and emails are required");
        }
        JsonArray invited = StreannServerStandIn.array(user, "eventInvitations");
        for (String email : emails.split(",")) {
            JsonObject invitation = new JsonObject();
            invitation.addProperty("eventId", eventId);
            invitation.addProperty("email", email.trim());
            invited.add(invitation);
        }
        return Reply.json(invited);
    }

    // Reserves (free ticket types) or buys (with a payment token) tickets while there are some left and the
    // user stays within the event's limit per user
    private Reply reserve(JsonObject user, String eventId, String ticketTypeId, Map<String, String> form, boolean buy) {
        JsonObject event = findEvent(eventId);
        JsonObject type = event == null ? null : find(event.getAsJsonArray("ticketTypes"), "id", ticketTypeId);
        if (type == null) {
            return found(null, "ticket type");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(form.get("quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        JsonArray reservations = server.state.getAsJsonArray("ticketReservations");
        int owned = 0;
        for (JsonElement element : reservations) {
            JsonObject reservation = element.getAsJsonObject();
            if (reservation.get("eventId").getAsString().equals(eventId)
                    && reservation.get("username").getAsString().equals(username(user))) {
                owned++;
            }
        }
        long left = type.get("totalTickets").getAsLong() - type.get("reservedTickets").getAsLong();
        long max = event.get("maxTicketsPerUser").getAsLong();
        if (quantity < 1 || quantity > left || (max > 0 && owned + quantity > max)) {
            return StreannServerStandIn.error(400, 400, "Not that many tickets: " + quantity);
        }
        String token = form.get("token");
        if (type.get("price").getAsLong() > 0 && (!buy || token == null || token.isEmpty())) {
            return StreannServerStandIn.error(402, 402, "Payment required");
        }
        JsonArray answer = new JsonArray();
        for (int i = 0; i < quantity; i++) {
            JsonObject reservation = new JsonObject();
            reservation.addProperty("id", "res-" + UUID.randomUUID());
            reservation.addProperty("eventId", eventId);
            reservation.addProperty("ticketTypeId", ticketTypeId);
            reservation.addProperty("username", username(user));
            reservation.addProperty("seatNumber", "");
            reservation.addProperty("used", false);
            reservation.addProperty("referrer", form.get("referrer"));
            reservations.add(reservation);
            answer.add(ticket(reservation));
        }
        type.addProperty("reservedTickets", type.get("reservedTickets").getAsLong() + quantity);
        return Reply.json(answer);
    }

    // A reservation as the app reads it, with its event
    private JsonObject ticket(JsonObject reservation) {
        JsonObject answer = reservation.deepCopy();
        answer.add("event", findEvent(reservation.get("eventId").getAsString()));
        return answer;
    }

    private JsonArray boughtTickets(JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : server.state.getAsJsonArray("ticketReservations")) {
            if (element.getAsJsonObject().get("username").getAsString().equals(username(user))) {
                answer.add(ticket(element.getAsJsonObject()));
            }
        }
        return answer;
    }

    // At the entrance a valid ticket is marked used (ok); a used one is refused; revalidating makes a used one valid
    private Reply check(String reservationId, boolean entering) {
        JsonObject reservation = find(server.state.getAsJsonArray("ticketReservations"), "id", reservationId);
        if (reservation == null) {
            return found(null, "reservation");
        }
        boolean used = reservation.get("used").getAsBoolean();
        boolean ok = entering != used;
        reservation.addProperty("used", entering);
        JsonObject answer = new JsonObject();
        answer.add("reservation", ticket(reservation));
        answer.addProperty("ok", ok);
        return Reply.json(answer);
    }
}
