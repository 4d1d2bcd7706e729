package stubs.servers.streann;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.servers.HttpStandIn.Reply;
import stubs.servers.HttpStandIn.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in: the Streann server's account routes (registration, the event-share quick account, passwords, the
 * user's profile and account profiles, login codes for TVs, Roku sign-in requests, set-top-box models, Google and
 * Facebook sign-in), on the state of {@link StreannServerStandIn}. New users, profiles, codes
 * and devices are kept in that state. The data's "socialAccounts" play the sign-in providers: the token the app sends
 * for a provider is looked up there. A user signed in another way (code, social, quick account) is handed the password
 * the token endpoint checks.
 */
final class AccountRoutes {

    private static final int TAKEN = 622;
    private static final int WRONG_OLD_PASSWORD = 630;

    private final StreannServerStandIn server;
    private final JsonObject state;
    private final Map<String, byte[]> profileImages = new HashMap<>();
    private final Random random = new Random();

    AccountRoutes(StreannServerStandIn server) {
        this.server = server;
        this.state = server.state;
        server.http.route("POST", "/services/public/register", r -> pub(() -> register(r)));
        server.http.route("POST", "/services/public/register/event-share", r -> pub(() -> eventShare(r.form())));
        server.http.route("POST", "/services/public/forgot-password", r -> pub(() -> forgotPassword(r.form().get("email"))));
        server.http.route("POST", "/services/user/change-user-password", r -> server.withUser(r, u -> changePassword(u, r.form())));
        server.http.route("POST", "/services/user/update", r -> server.withUser(r, u -> update(u, r.json(JsonObject.class))));
        server.http.route("POST", "/services/user/account-profile", r -> server.withUser(r, u -> saveProfile(u, r.json(JsonObject.class))));
        server.http.route("DELETE", "/services/user/account-profile/([^/]+)", r -> server.withUser(r, u -> deleteProfile(u, r.group(1))));
        server.http.route("POST", "/services/user/upload-account-profile-image", r -> server.withUser(r, u -> profileImage(r)));
        server.http.route("GET", "/account-profile-images/([^/]+)", r -> pub(() -> profileImages.containsKey(r.group(1))
                ? Reply.bytes(200, profileImages.get(r.group(1)), "image/png") : Reply.text(404, "no image")));
        server.http.route("GET", "/services/user/login-code", r -> server.withUser(r, this::issueCode));
        server.http.route("POST", "/services/public/login-code", r -> pub(() -> loginWithCode(r.form().get("code"))));
        server.http.route("POST", "/services/user/smartTv-login-user", r -> server.withUser(r, u -> signInTv(u, r.form())));
        server.http.route("POST", "/services/user/roku-login-confirm", r -> server.withUser(r, u -> roku(u, r.form())));
        server.http.route("GET", "/services/public/settopbox", r -> pub(() -> Reply.json(list("settopboxes"))));
        server.http.route("POST", "/services/public/settopbox", r -> pub(() -> saveSettopbox(r.form().get("name"))));
        server.http.route("POST", "/services/public/social/(google|facebook)", r -> pub(() -> social(r.group(1),
                r.header("Authorization"), r.json(JsonObject.class))));
    }

    private interface Answer {
        Reply get() throws Exception;
    }

    // public routes work on the same state as the signed-in ones, under the server's lock
    private Reply pub(Answer answer) throws Exception {
        synchronized (server) {
            return answer.get();
        }
    }

    private JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    private static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    // The user whose username or one of whose e-mails is the address
    private JsonObject userByEmail(String email) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            boolean match = user.get("username").getAsString().equalsIgnoreCase(email);
            for (JsonElement address : StreannServerStandIn.array(user, "emails")) {
                match |= address.getAsString().equalsIgnoreCase(email);
            }
            if (match) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newUser(String username, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", "user-" + UUID.randomUUID());
        user.addProperty("username", username);
        JsonArray emails = new JsonArray();
        emails.add(username);
        user.add("emails", emails);
        user.addProperty("status", 1);
        user.addProperty("gender", -1); // none given yet: the app reads the gender as a number (0-2 when given)
        user.addProperty("createdDate", System.currentTimeMillis());
        JsonObject record = new JsonObject();
        record.addProperty("password", password);
        record.add("user", user);
        record.add("services", new JsonArray());
        state.getAsJsonArray("users").add(record);
        return record;
    }

    // The user as the app gets it, with the password to sign in with in tempData
    private static Reply withPassword(JsonObject record) {
        JsonObject user = record.getAsJsonObject("user").deepCopy();
        user.addProperty("tempData", record.get("password").getAsString());
        return Reply.json(user);
    }

    // --- Registration

    private static final String[] PROFILE_FIELDS = {"firstname", "lastname", "dateOfBirth", "city", "state", "region",
            "gender", "address", "phone", "zip", "country", "sports", "subscribedForEmailMarketing"};

    private static void copyProfile(JsonObject from, JsonObject to) {
        for (String field : PROFILE_FIELDS) {
            if (from.has(field) && !from.get(field).isJsonNull()) {
                to.add(field, from.get(field));
            }
        }
    }

    // A new user from the form; a taken username or e-mail is refused (622). A voucher code opens its plan, or
    // couponCodeStatus tells it does not exist (3)
    private Reply register(Request request) {
        JsonObject form = request.json(JsonObject.class);
        JsonArray emails = form.has("emails") ? form.getAsJsonArray("emails") : new JsonArray();
        String email = emails.size() > 0 ? emails.get(0).getAsString().toLowerCase() : null;
        String username = text(form, "username") != null ? text(form, "username").toLowerCase() : email;
        String password = text(form, "password");
        if (username == null || password == null || password.isEmpty()) {
            return StreannServerStandIn.error(400, 400, "username and password are required");
        }
        if (userByEmail(username) != null || (email != null && userByEmail(email) != null)) {
            return StreannServerStandIn.error(409, TAKEN, "The username or e-mail is taken");
        }
        JsonObject record = newUser(username, password);
        JsonObject user = record.getAsJsonObject("user");
        copyProfile(form, user);
        if (email != null) {
            user.add("emails", emails);
        }
        String voucher = text(form, "voucherCode");
        if (voucher != null) {
            JsonObject coupon = server.findCoupon(voucher);
            if (coupon != null) {
                record.getAsJsonArray("services").add(StreannServerStandIn.couponService(coupon));
                StreannServerStandIn.array(coupon, "redeemedBy").add(user.get("id"));
            }
            JsonObject answer = user.deepCopy();
            answer.addProperty("couponCodeStatus", coupon != null ? 1 : 3);
            return Reply.json(answer);
        }
        return Reply.json(user);
    }

    // The quick account of a shared event's splash: name, e-mail and password; answered with the password to sign in
    private Reply eventShare(Map<String, String> form) {
        String email = form.get("email") == null ? null : form.get("email").trim().toLowerCase();
        if (email == null || email.isEmpty() || form.get("password") == null || form.get("password").isEmpty()) {
            return StreannServerStandIn.error(400, 400, "e-mail and password are required");
        }
        if (userByEmail(email) != null) {
            return StreannServerStandIn.error(409, TAKEN, "The e-mail is taken");
        }
        JsonObject record = newUser(email, form.get("password"));
        record.getAsJsonObject("user").addProperty("firstname", form.get("name"));
        record.getAsJsonObject("user").addProperty("referrer", "event-share");
        return withPassword(record);
    }

    // --- Passwords

    // Keeps the reset request for the user of the address (the mail itself is not sent); unknown address: 404
    private Reply forgotPassword(String email) {
        JsonObject record = email == null ? null : userByEmail(email.trim());
        if (record == null) {
            return StreannServerStandIn.error(404, 404, "No user with this e-mail");
        }
        record.addProperty("passwordResetToken", UUID.randomUUID().toString());
        record.addProperty("passwordResetRequested", System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email.trim());
        return Reply.json(answer);
    }

    private Reply changePassword(JsonObject record, Map<String, String> form) {
        if (!record.get("password").getAsString().equals(form.get("oldPassword"))) {
            return StreannServerStandIn.error(400, WRONG_OLD_PASSWORD, "The old password is not correct");
        }
        String newPassword = form.get("newPassword");
        if (newPassword == null || newPassword.length() < 6) {
            return StreannServerStandIn.error(400, 400, "The new password is too short");
        }
        record.addProperty("password", newPassword);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return Reply.json(answer);
    }

    // --- Profile

    // The profile's fields from the form; its e-mail may not be another user's (622). The username stays
    private Reply update(JsonObject record, JsonObject form) {
        JsonObject user = record.getAsJsonObject("user");
        if (form.has("emails") && form.getAsJsonArray("emails").size() > 0) {
            JsonObject owner = userByEmail(form.getAsJsonArray("emails").get(0).getAsString());
            if (owner != null && owner != record) {
                return StreannServerStandIn.error(409, TAKEN, "The e-mail is another user's");
            }
            user.add("emails", form.getAsJsonArray("emails"));
        }
        copyProfile(form, user);
        return Reply.json(user);
    }

    // Creates (no id) or changes one of the user's account profiles
    private Reply saveProfile(JsonObject record, JsonObject profile) {
        JsonObject user = record.getAsJsonObject("user");
        JsonArray profiles = StreannServerStandIn.array(user, "accountProfiles");
        String id = text(profile, "id");
        JsonObject saved = null;
        for (JsonElement element : profiles) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                saved = element.getAsJsonObject();
            }
        }
        if (id != null && saved == null) {
            return StreannServerStandIn.error(404, 404, "No account profile " + id);
        }
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("id", "profile-" + UUID.randomUUID());
            profiles.add(saved);
        }
        for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
            if (!field.getKey().equals("id")) {
                saved.add(field.getKey(), field.getValue());
            }
        }
        if (!profile.has("pin")) {
            saved.remove("pin");
        }
        saved.addProperty("userId", user.get("id").getAsString());
        return Reply.json(saved);
    }

    private Reply deleteProfile(JsonObject record, String id) {
        JsonArray profiles = StreannServerStandIn.array(record.getAsJsonObject("user"), "accountProfiles");
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                profiles.remove(i);
                return Reply.json(profiles);
            }
        }
        return StreannServerStandIn.error(404, 404, "No account profile " + id);
    }

    // Keeps the multipart body's file; answers its address as "image"
    private Reply profileImage(Request request) {
        String contentType = request.header("Content-Type");
        String text = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (contentType == null || !contentType.contains("boundary=") || part < 0) {
            return StreannServerStandIn.error(400, 400, "multipart body with a file expected");
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        String name = UUID.randomUUID() + ".png";
        profileImages.put(name, text.substring(start, end).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        JsonObject answer = new JsonObject();
        answer.addProperty("image", server.baseUrl() + "account-profile-images/" + name);
        return Reply.json(answer);
    }

    // --- Login codes: a code issued to a signed-in user signs a TV in as that user (public/login-code); a code a TV
    // shows (its "deviceId") is claimed by a signed-in user on the phone (smartTv-login-user). Each code is used once.

    private JsonObject findCode(String code) {
        for (JsonElement element : list("loginCodes")) {
            if (element.getAsJsonObject().get("code").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Reply issueCode(JsonObject record) {
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (findCode(code) != null);
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("username", record.getAsJsonObject("user").get("username").getAsString());
        list("loginCodes").add(entry);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return Reply.json(answer);
    }

    private Reply loginWithCode(String code) {
        JsonObject entry = findCode(code);
        if (entry == null || !entry.has("username")) {
            return StreannServerStandIn.error(404, 404, "Wrong code");
        }
        list("loginCodes").remove(entry);
        JsonObject record = server.findUser(entry.get("username").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("usr", entry.get("username").getAsString());
        answer.addProperty("code", record.get("password").getAsString());
        return Reply.json(answer);
    }

    // The TV whose code the user typed (or, without a code, whose id) is signed in with the user's tokens
    private Reply signInTv(JsonObject record, Map<String, String> form) {
        JsonObject entry = null;
        for (JsonElement element : list("loginCodes")) {
            JsonObject candidate = element.getAsJsonObject();
            boolean match = form.get("code") != null ? candidate.get("code").getAsString().equals(form.get("code"))
                    : candidate.has("deviceId") && candidate.get("deviceId").getAsString().equals(form.get("deviceId"));
            if (match && !candidate.has("username")) {
                entry = candidate;
            }
        }
        if (entry == null || form.get("accessToken") == null) {
            return StreannServerStandIn.error(404, 404, "Wrong code");
        }
        list("loginCodes").remove(entry);
        JsonObject device = new JsonObject();
        device.addProperty("id", entry.get("deviceId").getAsString());
        device.addProperty("kind", "smarttv");
        device.add("model", entry.get("deviceName"));
        device.addProperty("accountProfileId", form.get("accountProfileId"));
        StreannServerStandIn.array(record, "devices").add(device);
        record.getAsJsonObject("user").add("devices", record.getAsJsonArray("devices"));
        return Reply.json(device);
    }

    // With the user's tokens, the Roku request is confirmed; without, the request is answered
    private Reply roku(JsonObject record, Map<String, String> form) {
        JsonObject request = null;
        for (JsonElement element : list("rokuLogins")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(form.get("id"))) {
                request = element.getAsJsonObject();
            }
        }
        if (request == null) {
            return StreannServerStandIn.error(404, 404, "No Roku sign-in request " + form.get("id"));
        }
        if (form.get("accessToken") == null) {
            return Reply.json(request);
        }
        if (request.has("confirmedBy")) {
            return StreannServerStandIn.error(409, 409, "The request was confirmed already");
        }
        request.addProperty("confirmedBy", record.getAsJsonObject("user").get("username").getAsString());
        return Reply.json(request);
    }

    // --- Set-top boxes: the models known as set-top boxes; a model is added once, whatever its case

    private Reply saveSettopbox(String name) {
        if (name == null || name.trim().isEmpty()) {
            return StreannServerStandIn.error(400, 400, "name is required");
        }
        for (JsonElement element : list("settopboxes")) {
            if (element.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name.trim())) {
                return Reply.json(list("settopboxes"));
            }
        }
        JsonObject box = new JsonObject();
        box.addProperty("id", "stb-" + UUID.randomUUID());
        box.addProperty("name", name.trim());
        list("settopboxes").add(box);
        return Reply.json(list("settopboxes"));
    }

    // --- Social sign-in: the provider's token names its account; its user is found by the provider's id, else by
    // e-mail (and linked), else made. Answered with the password to sign in with
    private Reply social(String provider, String token, JsonObject form) {
        JsonObject account = null;
        for (JsonElement element : list("socialAccounts")) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("provider").getAsString().equals(provider) && candidate.get("token").getAsString().equals(token)) {
                account = candidate;
            }
        }
        if (account == null) {
            return StreannServerStandIn.error(401, 401, "The " + provider + " token is not valid");
        }
        String idField = provider.equals("google") ? "externalGoogleId" : "externalFacebookId";
        String id = account.get("id").getAsString();
        JsonObject record = null;
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().getAsJsonObject("user");
            if (id.equals(text(user, idField))) {
                record = element.getAsJsonObject();
            }
        }
        if (record == null) {
            record = userByEmail(account.get("email").getAsString());
        }
        if (record == null) {
            record = newUser(account.get("email").getAsString(), UUID.randomUUID().toString());
            JsonObject user = record.getAsJsonObject("user");
            user.add("firstname", account.get("firstname"));
            user.add("lastname", account.get("lastname"));
            user.addProperty("userType", "social");
            if (form != null) {
                copyProfile(form, user);
            }
        }
        record.getAsJsonObject("user").addProperty(idField, id);
        return withPassword(record);
    }
}
