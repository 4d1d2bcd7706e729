package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in: the shop part of the Streann server (see {@link StreannServerStandIn}): free plans, the user's services
 * and their cancelling, payment cards, coupon checks, Google Play purchases the app reports, and the web checkout
 * page. The card checkout charges the user's default stored card; the iDEAL and third-party pages can't be had and
 * end unpaid. Every purchase, card or free plan changes the user's services in the server's state.
 */
final class ShopRoutes {

    private final StreannServerStandIn server;

    ShopRoutes(StreannServerStandIn server) {
        this.server = server;
        server.http.route("POST", "/services/user/buy-plan", r -> server.withUser(r, u -> buyFreePlan(u, r.form().get("planId"))));
        server.http.route("GET", "/services/user/services-all", r -> server.withUser(r, u -> Reply.json(services(u))));
        server.http.route("POST", "/services/user/subscription/cancel", r -> server.withUser(r, u -> cancel(u, r.form().get("serviceId"))));
        server.http.route("GET", "/services/user/payment-accounts", r -> server.withUser(r, u -> Reply.json(cards(u))));
        server.http.route("POST", "/services/user/payment-accounts", r -> server.withUser(r, u -> addCard(u, r.json(JsonObject.class))));
        server.http.route("POST", "/services/user/payment-accounts/([^/]+)/default", r -> server.withUser(r, u -> defaultCard(u, r.group(1))));
        server.http.route("POST", "/services/user/check-coupon-code", r -> server.withUser(r, u -> checkCoupon(u, r.form().get("code"))));
        server.http.route("POST", "/services/user-v2/in-app-purchase-plan-android", r -> server.withUser(r, u -> storePurchase(u, r.form(), true)));
        server.http.route("POST", "/services/user-v2/in-app-purchase-vod-android", r -> server.withUser(r, u -> storePurchase(u, r.form(), false)));
        server.http.route("GET", "/buy(-ideal)?", r -> server.withUser(r, u -> checkout(u, r)));
    }

    private static String userId(JsonObject user) {
        return user.getAsJsonObject("user").get("id").getAsString();
    }

    private JsonArray services(JsonObject user) {
        return server.userServices(user).getAsJsonArray("services");
    }

    private static void addService(JsonObject user, JsonObject plan, String paymentResultId) {
        long now = System.currentTimeMillis();
        JsonObject service = new JsonObject();
        service.addProperty("id", "service-" + UUID.randomUUID());
        service.addProperty("packagePlanId", plan.get("id").getAsString());
        service.addProperty("activeFrom", now);
        service.addProperty("activeTo", now + plan.get("durationInDays").getAsLong() * 24 * 3600 * 1000);
        service.addProperty("status", true);
        if (paymentResultId != null) {
            service.addProperty("paymentResultId", paymentResultId);
        }
        StreannServerStandIn.array(user, "services").add(service);
    }

    // Only a plan for sale whose price is 0
    private Reply buyFreePlan(JsonObject user, String planId) {
        JsonObject plan = planId == null ? null : server.findPlan(planId);
        if (plan == null || !plan.get("isForSale").getAsBoolean()) {
            return StreannServerStandIn.error(404, 404, "No plan " + planId + " for sale");
        }
        if (plan.has("price") && plan.get("price").getAsLong() > 0) {
            return StreannServerStandIn.error(400, 400, "The plan is not free");
        }
        addService(user, plan, null);
        return Reply.json(server.userServices(user));
    }

    // Cancelling keeps the service to the end of its period
    private Reply cancel(JsonObject user, String serviceId) {
        for (JsonElement element : StreannServerStandIn.array(user, "services")) {
            JsonObject service = element.getAsJsonObject();
            if (service.get("id").getAsString().equals(serviceId)) {
                service.addProperty("cancelingAtPeriodEnd", true);
                service.addProperty("cancelingDate", service.get("activeTo").getAsLong());
                service.addProperty("cancelingReason", "canceled-by-user");
                return Reply.json(services(user));
            }
        }
        return StreannServerStandIn.error(404, 404, "No service " + serviceId);
    }

    private JsonArray cards(JsonObject user) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : server.state.getAsJsonArray("paymentAccounts")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId(user))) {
                answer.add(element);
            }
        }
        return answer;
    }

    // A card number passes the Luhn check, its expiry is not past; the first card or one asked for is the default
    private Reply addCard(JsonObject user, JsonObject card) {
        String number = card.has("cardNumber") ? card.get("cardNumber").getAsString() : "";
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        int year = card.get("expYear").getAsInt() % 100 + 2000;
        int month = card.get("expMonth").getAsInt();
        Calendar now = Calendar.getInstance();
        if (!number.matches("\\d{13,19}") || sum % 10 != 0 || month < 1 || month > 12
                || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return StreannServerStandIn.error(400, 400, "Invalid card");
        }
        boolean makeDefault = card.get("defaultCard").getAsBoolean() || cards(user).size() == 0;
        JsonObject account = new JsonObject();
        account.addProperty("userId", userId(user));
        account.addProperty("id", "card-" + UUID.randomUUID());
        account.addProperty("name", card.get("cardName").getAsString());
        account.addProperty("createdOn", System.currentTimeMillis());
        account.addProperty("defaultAccount", false);
        server.state.getAsJsonArray("paymentAccounts").add(account);
        return makeDefault ? defaultCard(user, account.get("id").getAsString()) : Reply.json(cards(user));
    }

    private Reply defaultCard(JsonObject user, String cardId) {
        JsonArray cards = cards(user);
        boolean found = false;
        for (JsonElement card : cards) {
            found |= card.getAsJsonObject().get("id").getAsString().equals(cardId);
        }
        if (!found) {
            return StreannServerStandIn.error(404, 404, "No card " + cardId);
        }
        for (JsonElement card : cards) {
            card.getAsJsonObject().addProperty("defaultAccount", card.getAsJsonObject().get("id").getAsString().equals(cardId));
        }
        return Reply.json(cards);
    }

    // The plan a coupon opens, for a coupon the user has not used
    private Reply checkCoupon(JsonObject user, String code) {
        for (JsonElement element : server.state.getAsJsonArray("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("code").getAsString().equalsIgnoreCase(code)) {
                if (StreannServerStandIn.array(coupon, "redeemedBy").contains(new JsonPrimitive(userId(user)))) {
                    return StreannServerStandIn.error(409, 642, "The coupon was used already");
                }
                JsonObject plan = server.findPlan(coupon.get("packagePlanId").getAsString()).deepCopy();
                plan.addProperty("coupon", coupon.get("code").getAsString());
                return Reply.json(plan);
            }
        }
        return StreannServerStandIn.error(404, 641, "The coupon does not exist");
    }

    // A Google Play purchase the app reports: the product must be the plan's (or the VOD itself) and a purchase token
    // counts once; a restore of the user's own token gives nothing new
    private Reply storePurchase(JsonObject user, Map<String, String> form, boolean plan) {
        String token = form.get("token");
        String productId = form.get("productId");
        JsonObject bought = plan ? server.findPlan(String.valueOf(form.get("planId"))) : server.findContent(String.valueOf(form.get("vodId")));
        String expected = bought == null ? null : plan ? bought.get("googleInAppProductId").getAsString() : bought.get("id").getAsString();
        if (token == null || token.isEmpty() || expected == null || !expected.equals(productId)) {
            return StreannServerStandIn.error(400, 400, "No purchase of " + productId);
        }
        JsonArray tokens = StreannServerStandIn.array(server.state, "storePurchaseTokens");
        if (tokens.contains(new JsonPrimitive(token))) {
            return StreannServerStandIn.array(user, "storePurchaseTokens").contains(new JsonPrimitive(token))
                    ? Reply.json(server.userServices(user)) : StreannServerStandIn.error(409, 409, "The purchase was used already");
        }
        tokens.add(token);
        StreannServerStandIn.array(user, "storePurchaseTokens").add(token);
        if (plan) {
            addService(user, bought, token);
        } else {
            StreannServerStandIn.array(user, "purchasedVods").add(bought.get("id").getAsString());
        }
        return Reply.json(server.userServices(user));
    }

    // The web checkout: a card payment charges the user's default card and goes on to the success page; without a
    // card, or with a method whose page can't be had here (iDEAL, third party), it ends on the cancel page
    private Reply checkout(JsonObject user, Request request) {
        String base = server.baseUrl() + "buy/";
        JsonObject card = null;
        for (JsonElement element : cards(user)) {
            card = element.getAsJsonObject().get("defaultAccount").getAsBoolean() ? element.getAsJsonObject() : card;
        }
        String id = String.valueOf(request.query.get("id"));
        JsonObject plan = "package_plan".equals(request.query.get("type")) ? server.findPlan(id) : null;
        JsonObject vod = "vod".equals(request.query.get("type")) ? server.findContent(id) : null;
        if (!"stripe".equals(request.query.get("paymentMethod")) || card == null || (plan == null && vod == null)) {
            return Reply.bytes(302, new byte[0], "text/html").header("Location", base + "cancel");
        }
        String payment = "payment-" + UUID.randomUUID();
        if (plan != null) {
            addService(user, plan, payment);
        } else {
            StreannServerStandIn.array(user, "purchasedVods").add(id);
        }
        return Reply.bytes(302, new byte[0], "text/html").header("Location", base + "success?payment=" + payment
                + "&card=" + card.get("id").getAsString());
    }
}
