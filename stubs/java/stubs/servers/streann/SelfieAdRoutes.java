package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in: the Streann server's selfie-ads and cash-out routes (part of {@link StreannServerStandIn}). Brands come
 * from the data file ("brands", only active ones are offered); a user's selfie ads, shares, balance, PayPal account
 * and cash-out requests are kept on the user's record. Uploads keep the clip and serve it under selfie-ads/files/;
 * the first share of an ad on a social network earns the user the brand's price per share; cash-out requests take
 * money from the balance (at most the balance, once the user has shared an ad and named a PayPal account, one open
 * request at a time); the inside-game cash-out pays the whole game balance to the PayPal account.
 */
class SelfieAdRoutes {

    private final StreannServerStandIn server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    SelfieAdRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("GET", "/services/user/brands", r -> server.withUser(r, u -> Reply.json(brands())));
        server.http.route("GET", "/services/user/selfie-ads", r -> server.withUser(r, u -> Reply.json(StreannServerStandIn.array(u, "selfieAds"))));
        server.http.route("DELETE", "/services/user/selfie-ads/([^/]+)", r -> server.withUser(r, u -> remove(u, r.group(1))));
        server.http.route("POST", "/services/user/selfie-ads/terms-and-conditions/accept", r -> server.withUser(r, u -> {
            u.getAsJsonObject("user").addProperty("acceptedSelfieAdsTerms", true);
            return Reply.json(u.getAsJsonObject("user"));
        }));
        server.http.route("POST", "/services/user/selfie-ads-upload", r -> server.withUser(r, u -> upload(u, r)));
        server.http.route("GET", "/selfie-ads/files/([^/]+)", this::file);
        server.http.route("POST", "/services/user/selfie-ads/([^/]+)/share", r -> server.withUser(r, u -> share(u, r)));
        server.http.route("POST", "/services/user/payment-accounts/paypal", r -> server.withUser(r, u -> paypal(u, r)));
        server.http.route("GET", "/services/user/cashout-requests", r -> server.withUser(r, u -> Reply.json(StreannServerStandIn.array(u, "cashoutRequests"))));
        server.http.route("POST", "/services/user/cashout-requests", r -> server.withUser(r, u -> cashOut(u, r)));
        server.http.route("GET", "/services/user/pay-inside-game", r -> server.withUser(r, this::payInsideGame));
    }

    private JsonArray brands() {
        JsonArray active = new JsonArray();
        for (JsonElement brand : server.state.getAsJsonArray("brands")) {
            if (!brand.getAsJsonObject().has("active") || brand.getAsJsonObject().get("active").getAsBoolean()) {
                active.add(brand);
            }
        }
        return active;
    }

    private JsonObject brand(String id) {
        for (JsonElement brand : brands()) {
            if (brand.getAsJsonObject().get("id").getAsString().equals(id)) {
                return brand.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject ad(JsonObject user, String id) {
        for (JsonElement ad : StreannServerStandIn.array(user, "selfieAds")) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) {
                return ad.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply remove(JsonObject user, String id) {
        JsonObject ad = ad(user, id);
        if (ad == null) {
            return StreannServerStandIn.error(404, 404, "no such selfie ad");
        }
        StreannServerStandIn.array(user, "selfieAds").remove(ad);
        return Reply.json(StreannServerStandIn.array(user, "selfieAds"));
    }

    // A multipart upload: the clip (part "file") for an active brand, with the user's name and location
    private Reply upload(JsonObject user, Request r) {
        JsonObject brand = brand(r.header("selfie-ad-brand"));
        String contentType = r.header("Content-Type");
        byte[] clip = contentType == null || !contentType.contains("boundary=") ? null
                : StreannServerStandIn.filePart(r.body, contentType.substring(contentType.indexOf("boundary=") + 9));
        if (brand == null || clip == null || clip.length == 0 || r.header("selfie-ad-file-name") == null) {
            return StreannServerStandIn.error(400, 400, brand == null ? "unknown brand" : "no clip");
        }
        if (!user.getAsJsonObject("user").has("acceptedSelfieAdsTerms")
                || !user.getAsJsonObject("user").get("acceptedSelfieAdsTerms").getAsBoolean()) {
            return StreannServerStandIn.error(403, 403, "terms and conditions not accepted");
        }
        String name = r.header("selfie-ad-file-name");
        files.put(name, clip);
        JsonObject ad = new JsonObject();
        ad.addProperty("id", "selfie-" + UUID.randomUUID());
        ad.addProperty("brandId", brand.get("id").getAsString());
        ad.addProperty("name", r.query.get("selfie-ad-user-name"));
        ad.addProperty("location", r.query.get("selfie-ad-user-location"));
        ad.addProperty("url", server.baseUrl() + "selfie-ads/files/" + name);
        ad.addProperty("date", System.currentTimeMillis());
        StreannServerStandIn.array(user, "selfieAds").add(ad);
        return Reply.json(ad);
    }

    private Reply file(Request r) {
        byte[] clip = files.get(r.group(1));
        return clip == null ? Reply.text(404, "no such file") : Reply.bytes(200, clip, "video/mp4");
    }

    // The first share of an ad on a network earns the brand's price per share
    private Reply share(JsonObject user, Request r) {
        JsonObject ad = ad(user, r.group(1));
        JsonObject body = r.json(JsonObject.class);
        if (ad == null || body == null || !body.has("socialMedia")) {
            return StreannServerStandIn.error(ad == null ? 404 : 400, ad == null ? 404 : 400, "no such selfie ad or network");
        }
        String network = body.get("socialMedia").getAsString();
        JsonArray shares = StreannServerStandIn.array(ad, "shares");
        for (JsonElement share : shares) {
            if (share.getAsString().equals(network)) {
                return Reply.json(ad);
            }
        }
        shares.add(network);
        JsonObject brand = null;
        for (JsonElement b : server.state.getAsJsonArray("brands")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(ad.get("brandId").getAsString())) {
                brand = b.getAsJsonObject();
            }
        }
        JsonObject profile = user.getAsJsonObject("user");
        profile.addProperty("balance", profile.get("balance").getAsLong() + (brand == null ? 0 : brand.get("pricePerShare").getAsLong()));
        return Reply.json(ad);
    }

    private Reply paypal(JsonObject user, Request r) {
        JsonObject body = r.json(JsonObject.class);
        String email = body == null || !body.has("email") ? "" : body.get("email").getAsString();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StreannServerStandIn.error(400, 400, "invalid PayPal email");
        }
        user.getAsJsonObject("user").addProperty("paypalEmail", email);
        return Reply.json(user.getAsJsonObject("user"));
    }

    // Codes the app tells apart: 400 amount, 644 no ad shared yet, 645 no PayPal account, 409 a request is open
    private Reply cashOut(JsonObject user, Request r) {
        JsonObject body = r.json(JsonObject.class);
        JsonObject profile = user.getAsJsonObject("user");
        long amount = body == null || !body.has("amount") ? 0 : body.get("amount").getAsLong();
        if (amount <= 0 || amount > profile.get("balance").getAsLong()) {
            return StreannServerStandIn.error(400, 400, "invalid amount");
        }
        boolean shared = false;
        for (JsonElement ad : StreannServerStandIn.array(user, "selfieAds")) {
            shared |= StreannServerStandIn.array(ad.getAsJsonObject(), "shares").size() > 0;
        }
        if (!shared) {
            return StreannServerStandIn.error(400, 644, "share a video first");
        }
        if (!profile.has("paypalEmail")) {
            return StreannServerStandIn.error(400, 645, "no PayPal account");
        }
        for (JsonElement request : StreannServerStandIn.array(user, "cashoutRequests")) {
            if (!request.getAsJsonObject().get("paid").getAsBoolean()) {
                return StreannServerStandIn.error(409, 409, "a cash-out request is open");
            }
        }
        return Reply.json(request(user, "selfieAds", amount));
    }

    private JsonObject request(JsonObject user, String note, long amount) {
        JsonObject request = new JsonObject();
        request.addProperty("amount", amount);
        request.addProperty("note", note);
        request.addProperty("date", System.currentTimeMillis());
        request.addProperty("paid", false);
        StreannServerStandIn.array(user, "cashoutRequests").add(request);
        JsonObject profile = user.getAsJsonObject("user");
        String balance = note.equals("insideGame") ? "balanceInsideGame" : "balance";
        profile.addProperty(balance, profile.get(balance).getAsLong() - amount);
        return request;
    }

    // The whole inside-game balance goes to the user's PayPal account
    private Reply payInsideGame(JsonObject user) {
        JsonObject profile = user.getAsJsonObject("user");
        long balance = profile.has("balanceInsideGame") ? profile.get("balanceInsideGame").getAsLong() : 0;
        if (!profile.has("paypalEmail")) {
            return StreannServerStandIn.error(400, 645, "no PayPal account");
        }
        if (balance <= 0) {
            return StreannServerStandIn.error(400, 400, "nothing to cash out");
        }
        return Reply.json(request(user, "insideGame", balance));
    }
}
