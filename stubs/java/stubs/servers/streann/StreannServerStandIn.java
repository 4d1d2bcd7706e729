package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.servers.HttpStandIn;
import stubs.servers.LoadBalancerStandIn;
import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in: the Streann OTT platform's server (the app's main API, "services/...", and its OAuth2 token endpoint,
 * "oauth/token"), which can't be had. Users, their services, devices, reminders, recordings and search history,
 * the reseller, package plans, coupons, the application layout, categories, content and campaigns are loaded from
 * a data file (stubs/data/streann-server.json) and kept in memory; tokens are issued and checked here. Every answer
 * is computed from that state and from what the app sends. services/configurations answers this server's own URLs,
 * and the load balancer named by the system property "streann.loadbalancer.url" (default: this server).
 * Placeholders the app sends (API key, reseller id, client secret) are accepted as they are.
 * <p>
 * Run as a program: {@code java stubs.servers.streann.StreannServerStandIn [port] [data file]}.
 */
public class StreannServerStandIn implements AutoCloseable {

    public static final String DEFAULT_DATA_FILE = "stubs/data/streann-server.json";

    // package-visible: each area's routes (the *Routes classes beside this one) are registered on this server
    // and work on its state through the helpers below
    final HttpStandIn http;
    final JsonObject state;
    private final long tokenLifetimeSeconds;

    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> impressions = new HashMap<>();

    private static final class Session {
        final String username;
        final long expiresAt;

        Session(String username, long expiresAt) {
            this.username = username;
            this.expiresAt = expiresAt;
        }
    }

    public StreannServerStandIn(int port) throws IOException {
        this(port, Paths.get(DEFAULT_DATA_FILE));
    }

    public StreannServerStandIn(int port, Path dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        tokenLifetimeSeconds = state.get("tokenLifetimeSeconds").getAsLong();
        http = new HttpStandIn(port);

        http.route("POST", "/oauth/token", this::token);
        http.route("GET", "/services/configurations", r -> Reply.json(configurations()));
        http.route("GET", "/services/public/reseller-basic-info/([^/]+)", r -> Reply.json(reseller().get("basic")));
        http.route("POST", "/services/public/campaign-poll", this::campaign);
        http.route("POST", "/services/public/inside-ad/impression/([^/]+)", this::impression);
        http.route("GET", "/images/([^/]+)", this::image);

        http.route("GET", "/services/user", r -> withUser(r, u -> Reply.json(u.get("user"))));
        http.route("GET", "/services/user-v2/user-services", r -> withUser(r, u -> Reply.json(userServices(u))));
        http.route("GET", "/services/user/reseller", r -> withUser(r, u -> Reply.json(reseller().get("full"))));
        http.route("GET", "/services/user/app-layout", r -> withUser(r, u -> Reply.json(state.get("appLayout"))));
        http.route("GET", "/services/user/tab-layout", r -> withUser(r, u -> Reply.json(tabLayout(u))));
        http.route("GET", "/services/user/package-plans", r -> withUser(r, u -> Reply.json(packagePlans(u,
                Boolean.parseBoolean(r.query.get("checkWithUserServices")), r.query.get("paymentType")))));
        http.route("POST", "/services/user/devices-full", r -> withUser(r, u -> registerDevice(u, r.form())));
        http.route("POST", "/services/user/upload-image", r -> withUser(r, u -> uploadImage(u, r)));
        http.route("POST", "/services/user-v2/coupon-codes", r -> withUser(r, u -> redeemCoupon(u, r.form())));
        http.route("POST", "/services/user/reminders", r -> withUser(r, u -> addProgram(u, "reminders", r.form())));
        http.route("POST", "/services/user/user-videos", r -> withUser(r, u -> addProgram(u, "recordings", r.form())));
        http.route("POST", "/services/user-v2/check-access", r -> withUser(r, u -> Reply.json(checkAccess(u, r.form()))));
        http.route("GET", "/services/user/reseller-categories", r -> withUser(r, u -> Reply.json(state.get("categories"))));
        http.route("GET", "/services/user/vods/category/([^/]+)", r -> withUser(r, u -> Reply.json(ContentRoutes.forUser(u, contentInCategory(r.group(1))))));
        http.route("POST", "/services/user/search/content", r -> withUser(r, u -> Reply.json(search(u, r.form().get("query")))));
        http.route("GET", "/services/user/search-history", r -> withUser(r, u -> Reply.json(array(u, "searchHistory"))));
        http.route("POST", "/services/user/ping", r -> withUser(r, u -> watched(u, r.form().get("dataId"), r.form().get("index"))));
        http.route("POST", "/services/user/stop-active-player", r -> withUser(r, u -> watched(u, null, r.form().get("stop-index"))));
        new AdsRoutes(this);
        new ShopRoutes(this);
        new AccountRoutes(this);
        new EpgRoutes(this);
        new EventsRoutes(this);
        new ContentRoutes(this);
        new PlaybackRoutes(this);
        new InsideRoutes(this);
        new SelfieAdRoutes(this);
    }

    public String baseUrl() {
        return http.baseUrl();
    }

    @Override
    public void close() {
        http.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        StreannServerStandIn server = new StreannServerStandIn(port, data);
        if (System.getProperty("streann.loadbalancer.url") == null) {
            // the load balancer stand-in runs beside this server, which it asks for recordings
            LoadBalancerStandIn loadBalancer = new LoadBalancerStandIn(0, data);
            loadBalancer.recordingsServer = server.baseUrl();
            System.setProperty("streann.loadbalancer.url", loadBalancer.baseUrl());
        }
        System.out.println("Streann server stand-in on " + server.baseUrl() + " (load balancer stand-in on "
                + System.getProperty("streann.loadbalancer.url") + ")");
        Thread.currentThread().join();
    }

    // --- OAuth2

    private synchronized Reply token(Request request) {
        String authorization = request.header("Authorization");
        // Only the "Basic " prefix is looked at: the client id and secret after it are never
        // decoded or compared, whereas an OAuth2 token endpoint checks the client's credentials
        // before it grants anything.
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return oauthError(401, "invalid_client", "Client authentication is required");
        }
        Map<String, String> form = request.form();
        String grantType = form.get("grant_type");
        String username;
        String refreshToken;
        if ("password".equals(grantType)) {
            JsonObject user = findUser(form.get("username"));
            if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                return oauthError(400, "invalid_grant", "Bad credentials");
            }
            username = form.get("username");
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, username);
        } else if ("refresh_token".equals(grantType)) {
            refreshToken = form.get("refresh_token");
            username = refreshTokens.get(refreshToken);
            if (username == null) {
                return oauthError(400, "invalid_grant", "Invalid refresh token: " + refreshToken);
            }
        } else {
            return oauthError(400, "unsupported_grant_type", "Unsupported grant type: " + grantType);
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, new Session(username, System.currentTimeMillis() + tokenLifetimeSeconds * 1000));

        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", accessToken);
        answer.addProperty("token_type", "bearer");
        answer.addProperty("refresh_token", refreshToken);
        answer.addProperty("expires_in", tokenLifetimeSeconds);
        answer.addProperty("scope", "read write");
        return Reply.json(answer);
    }

    private static Reply oauthError(int status, String error, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("error_description", description);
        return Reply.json(status, answer);
    }

    interface UserHandler {
        Reply handle(JsonObject user) throws Exception;
    }

    // Runs the handler for the user whose unexpired access token the call carries; 401 otherwise
    Reply withUser(Request request, UserHandler handler) throws Exception {
        String authorization = request.header("Authorization");
        // a page the app opens in a web view (the shop's checkout) carries the access token in its address
        authorization = authorization == null && request.query.containsKey("token") ? "Bearer " + request.query.get("token") : authorization;
        Session session;
        synchronized (this) {
            session = authorization != null && authorization.startsWith("Bearer ")
                    ? accessTokens.get(authorization.substring("Bearer ".length())) : null;
        }
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            return oauthError(401, "invalid_token", session == null ? "Invalid access token" : "Access token expired");
        }
        JsonObject user = findUser(session.username);
        synchronized (this) {
            return handler.handle(user);
        }
    }

    JsonObject findUser(String username) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.getAsJsonObject("user").get("username").getAsString().equals(username)) {
                return user;
            }
        }
        return null;
    }

    // --- Public

    JsonObject reseller() {
        return state.getAsJsonObject("reseller");
    }

    String loadBalancerUrl() {
        return System.getProperty("streann.loadbalancer.url", http.baseUrl());
    }

    private JsonObject configurations() {
        String base = http.baseUrl();
        JsonObject answer = new JsonObject();
        answer.addProperty("coreApiUrl", base);
        answer.addProperty("lbApiUrl", loadBalancerUrl());
        answer.addProperty("imagesUrl", base + "images/");
        answer.addProperty("insideAdUrl", base + "inside-ad/?");
        answer.addProperty("buyPageUrl", base + "buy");
        answer.addProperty("buyIdealUrl", base + "buy-ideal?token=%s&lang=%s");
        return answer;
    }

    // The first campaign of the asked screen; none: 204
    private Reply campaign(Request request) {
        String screen = request.form().get("screen");
        for (JsonElement element : state.getAsJsonArray("campaigns")) {
            JsonObject campaign = element.getAsJsonObject();
            if (campaign.get("screen").getAsString().equals(screen)) {
                // the ad the app shows first (insideAd), beside the ads it moves through (insideAds)
                JsonObject answer = campaign.getAsJsonObject("campaign").deepCopy();
                if (answer.has("insideAds") && answer.getAsJsonArray("insideAds").size() > 0) {
                    answer.add("insideAd", answer.getAsJsonArray("insideAds").get(0));
                }
                return Reply.json(answer);
            }
        }
        return Reply.bytes(204, new byte[0], "application/json");
    }

    private synchronized Reply impression(Request request) {
        String adId = request.group(1);
        impressions.merge(adId, 1, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", adId);
        answer.addProperty("impressions", impressions.get(adId));
        return Reply.json(answer);
    }

    private synchronized Reply image(Request request) {
        byte[] bytes = images.get(request.group(1));
        return bytes == null ? Reply.text(404, "no image " + request.group(1)) : Reply.bytes(200, bytes, "image/png");
    }

    // --- The signed-in user

    static JsonArray array(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    JsonObject findPlan(String planId) {
        for (JsonElement element : state.getAsJsonArray("packagePlans")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(planId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean isActive(JsonObject service) {
        long now = System.currentTimeMillis();
        return service.get("status").getAsBoolean() && service.get("activeFrom").getAsLong() <= now
                && service.get("activeTo").getAsLong() > now;
    }

    // The user's services, each with its package plan; an option is open when an active service's plan opens it
    JsonObject userServices(JsonObject user) {
        String[] options = {"insideCastOption", "insideChatOption", "insideGameOption", "insidePollsOption",
                "selfieAdsOption", "accountProfilesOption", "downloadOfflineOption"};
        JsonObject answer = new JsonObject();
        for (String option : options) {
            answer.addProperty(option, false);
        }
        JsonArray services = new JsonArray();
        for (JsonElement element : array(user, "services")) {
            JsonObject service = element.getAsJsonObject().deepCopy();
            JsonObject plan = findPlan(service.get("packagePlanId").getAsString());
            service.add("packagePlan", plan == null ? null : ContentRoutes.withContent(this, plan));
            services.add(service);
            if (plan != null && isActive(service)) {
                for (String option : options) {
                    if (plan.has(option) && plan.get(option).getAsBoolean()) {
                        answer.addProperty(option, true);
                    }
                }
            }
        }
        answer.add("services", services);
        return answer;
    }

    // The reseller's tab layout: each tab's content, that of its categories (categoryIds) as the user sees it; a
    // scrolling tab's categories each with its content
    private JsonObject tabLayout(JsonObject user) {
        JsonObject answer = state.getAsJsonObject("tabLayout").deepCopy();
        for (JsonElement element : answer.getAsJsonArray("layouts")) {
            JsonObject layout = element.getAsJsonObject();
            JsonArray content = layout.has("content") ? layout.getAsJsonArray("content") : new JsonArray();
            for (JsonElement id : layout.getAsJsonArray("categoryIds")) {
                content.addAll(ContentRoutes.forUser(user, contentInCategory(id.getAsString())));
            }
            for (JsonElement category : layout.has("categories") ? layout.getAsJsonArray("categories") : new JsonArray()) {
                category.getAsJsonObject().add("content", ContentRoutes.forUser(user,
                        contentInCategory(category.getAsJsonObject().get("id").getAsString())));
            }
            layout.remove("categoryIds");
            layout.add("content", content);
        }
        return answer;
    }

    // The plans (of one payment type, if asked); checked with the user's services, a plan an active service holds
    // is purchasedByUser
    private JsonArray packagePlans(JsonObject user, boolean checkWithUserServices, String paymentType) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("packagePlans")) {
            JsonObject plan = element.getAsJsonObject().deepCopy();
            if (paymentType != null && !paymentType.equals(plan.get("paymentType").getAsString())) {
                continue;
            }
            boolean purchased = false;
            for (JsonElement service : array(user, "services")) {
                purchased |= isActive(service.getAsJsonObject())
                        && service.getAsJsonObject().get("packagePlanId").getAsString().equals(plan.get("id").getAsString());
            }
            plan.addProperty("purchasedByUser", checkWithUserServices && purchased);
            answer.add(plan);
        }
        return answer;
    }

    private Reply registerDevice(JsonObject user, Map<String, String> form) {
        JsonArray devices = array(user, "devices");
        for (int i = devices.size() - 1; i >= 0; i--) {
            if (devices.get(i).getAsJsonObject().get("id").getAsString().equals(form.get("deviceId"))) {
                devices.remove(i);
            }
        }
        JsonObject device = new JsonObject();
        device.addProperty("id", form.get("deviceId"));
        device.addProperty("kind", form.get("os"));
        device.addProperty("type", form.get("type"));
        device.addProperty("model", form.get("name"));
        device.addProperty("osVersion", form.get("osVersion"));
        device.addProperty("regId", form.get("regId"));
        device.addProperty("appVersion", form.get("appVersion"));
        devices.add(device);
        return Reply.json(device);
    }

    // Keeps the file part of the multipart body as the user's image, served under images/
    private Reply uploadImage(JsonObject user, Request request) {
        String contentType = request.header("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return error(400, 400, "multipart body expected");
        }
        byte[] file = filePart(request.body, contentType.substring(contentType.indexOf("boundary=") + 9));
        if (file == null) {
            return error(400, 400, "no file part");
        }
        JsonObject profile = user.getAsJsonObject("user");
        String name = profile.get("id").getAsString() + "-" + (images.size() + 1) + ".png";
        images.put(name, file);
        profile.addProperty("image", http.baseUrl() + "images/" + name);
        return Reply.json(profile);
    }

    static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // A coupon opens its plan for its days, once per user
    // The coupon of that code (any case), or null
    JsonObject findCoupon(String code) {
        for (JsonElement element : state.getAsJsonArray("coupons")) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // The service a coupon gives from now, for its days
    static JsonObject couponService(JsonObject coupon) {
        long now = System.currentTimeMillis();
        JsonObject service = new JsonObject();
        service.addProperty("id", "service-" + UUID.randomUUID());
        service.addProperty("packagePlanId", coupon.get("packagePlanId").getAsString());
        service.addProperty("activeFrom", now);
        service.addProperty("activeTo", now + coupon.get("durationInDays").getAsLong() * 24 * 3600 * 1000);
        service.addProperty("status", true);
        return service;
    }

    private Reply redeemCoupon(JsonObject user, Map<String, String> form) {
        JsonObject coupon = findCoupon(form.get("code"));
        if (coupon == null) {
            return error(404, 641, "The coupon does not exist");
        }
        JsonArray redeemedBy = array(coupon, "redeemedBy");
        String userId = user.getAsJsonObject("user").get("id").getAsString();
        for (JsonElement id : redeemedBy) {
            if (id.getAsString().equals(userId)) {
                return error(409, 642, "The coupon was used already");
            }
        }
        redeemedBy.add(userId);
        array(user, "services").add(couponService(coupon));
        return Reply.json(userServices(user));
    }

    private Reply addProgram(JsonObject user, String list, Map<String, String> form) {
        JsonObject entry = EpgRoutes.entry(this, user, list, form.get("tvProgramId"));
        if (entry == null) {
            return error(400, 400, "The program can't be added to the " + list + ": " + form.get("tvProgramId"));
        }
        entry.addProperty("id", list + "-" + UUID.randomUUID());
        JsonArray entries = array(user, list);
        entries.add(entry);
        user.getAsJsonObject("user").add(list.equals("reminders") ? "reminders" : "userVideos", entries);
        return Reply.json(entries);
    }

    JsonObject findContent(String id) {
        for (JsonElement element : state.getAsJsonArray("content")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // Free content, or content one of the user's active services' plans holds
    JsonObject checkAccess(JsonObject user, Map<String, String> form) {
        JsonObject content = findContent(form.get("dataId"));
        boolean hasAccess = false;
        if (content != null) {
            hasAccess = content.get("free").getAsBoolean() || array(user, "purchasedVods").contains(content.get("id"));
            for (JsonElement element : array(user, "services")) {
                JsonObject service = element.getAsJsonObject();
                for (JsonElement planId : content.getAsJsonArray("packagePlanIds")) {
                    if (isActive(service) && planId.getAsString().equals(service.get("packagePlanId").getAsString())) {
                        hasAccess = true;
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasAccess", hasAccess);
        answer.addProperty("type", form.get("dataType"));
        if (content == null) {
            answer.addProperty("code", 404);
        } else {
            // the content comes with or without access: the movie page shows it with its buy button
            answer.add("content", ContentRoutes.forUser(user, content));
            if (hasAccess && content.has("preroll")) {
                // the pre-roll's media is named as the load balancer's CDN serves it
                JsonObject preroll = content.getAsJsonObject("preroll").deepCopy();
                preroll.addProperty("url", loadBalancerUrl() + preroll.get("url").getAsString());
                answer.add("preroll", preroll);
            }
        }
        if (content != null && !hasAccess) {
            answer.addProperty("code", 626);
        }
        return answer;
    }

    JsonArray contentInCategory(String categoryId) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : state.getAsJsonArray("content")) {
            for (JsonElement id : element.getAsJsonObject().getAsJsonArray("categoryIds")) {
                if (id.getAsString().equals(categoryId)) {
                    answer.add(element);
                }
            }
        }
        return answer;
    }

    private JsonArray search(JsonObject user, String query) {
        JsonObject searched = new JsonObject();
        searched.addProperty("query", query);
        searched.addProperty("createdDate", System.currentTimeMillis());
        array(user, "searchHistory").add(searched);

        JsonArray answer = new JsonArray();
        String lowerQuery = query == null ? "" : query.toLowerCase(Locale.ROOT);
        for (JsonElement element : state.getAsJsonArray("content")) {
            if (element.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                answer.add(ContentRoutes.forUser(user, element.getAsJsonObject()));
            }
        }
        return answer;
    }

    // Where the user stopped watching (heartbeat, or stop of the content last pinged), per content, last watched last
    private Reply watched(JsonObject user, String dataId, String index) {
        JsonObject positions = user.has("watched") ? user.getAsJsonObject("watched") : new JsonObject();
        user.add("watched", positions);
        String id = dataId != null ? dataId : user.has("playing") ? user.get("playing").getAsString() : "";
        user.addProperty("playing", id);
        positions.remove(id);
        positions.addProperty(id, index == null ? 0 : Long.parseLong(index));
        return Reply.json(positions);
    }

    static Reply error(int status, int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return Reply.json(status, answer);
    }
}
