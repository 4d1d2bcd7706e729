/*
 * Sends OAuth2 token requests and turns each reply into a TokenResult. getAccessToken posts the
 * password-grant form and refreshAccessToken posts the refresh form. Both go through requestToken,
 * which POSTs to the site plus oauth/token with client Basic auth, parses the body as JSON and
 * builds either a Token or an error pair. A network failure also comes back as a value rather than
 * an exception.
 */
package com.garrilin.streannott.oauth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.util.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's OAuth2 client: asks the server's token endpoint (oauth/token on the config's site) for a token,
 * the client authenticating with HTTP Basic. Blocking; called off the main thread.
 */
public class OAuthUtils {

    /**
     * Appended directly to the site, so the site must end with a slash: a site ending in "/api/"
     * gives ".../api/oauth/token".
     */
    static final String TOKEN_PATH = "oauth/token";

    /**
     * One client is shared by all token calls; a request gives up after 5 s without a connection
     * or 8 s without data.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(8, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    /** What the token endpoint answered: a token, or the error and its description. */
    static final class TokenResult {
        final Token token;
        final String error;
        final String errorDescription;

        TokenResult(Token token, String error, String errorDescription) {
            this.token = token;
            this.error = error;
            this.errorDescription = errorDescription;
        }
    }

    /** @return the new token (keeping the old refresh token if the server sent none), or null when refused */
    public static Token refreshAccessToken(Token token, OAuth2Config config) {
        // With no token or no refresh token, it returns null without making a network call.
        if (token == null || token.getRefreshToken() == null) {
            return null;
        }
        // grant_type comes from the config, so the caller's config must carry the refresh_token
        // grant.
        FormBody form = new FormBody.Builder()
                .add("grant_type", config.getGrantType())
                .add("refresh_token", token.getRefreshToken())
                .build();
        TokenResult result = requestToken(config, form, token.getRefreshToken());
        if (result.token == null) {
            Logger.log("refreshAccessToken refused: " + result.error + " " + result.errorDescription);
        }
        return result.token;
    }

    static TokenResult getAccessToken(OAuth2Config config) {
        FormBody form = new FormBody.Builder()
                .add("grant_type", config.getGrantType())
                .add("username", config.getUsername() == null ? "" : config.getUsername())
                .add("password", config.getPassword() == null ? "" : config.getPassword())
                .build();
        return requestToken(config, form, null);
    }

    private static TokenResult requestToken(OAuth2Config config, FormBody form, String currentRefreshToken) {
        Request request = new Request.Builder()
                .url(config.getSite() + TOKEN_PATH)
                .header("Authorization", Credentials.basic(config.getClientId(), config.getClientSecret()))
                .header("Accept", "application/json")
                .post(form)
                .build();
        // try-with-resources closes the response, releasing its connection, whether a token, an
        // error or an exception results.
        try (Response response = client.newCall(request).execute()) {
            JsonObject json = parse(response.body());
            // A token needs all three: a 2xx status, a JSON object body and a non-null
            // access_token; a 200 without access_token counts as an error.
            if (response.isSuccessful() && json != null && has(json, "access_token")) {
                String refreshToken = has(json, "refresh_token") ? json.get("refresh_token").getAsString() : currentRefreshToken;
                Token token = new Token(refreshToken,
                        json.get("access_token").getAsString(),
                        has(json, "expires_in") ? json.get("expires_in").getAsLong() : 0,
                        0,
                        has(json, "token_type") ? json.get("token_type").getAsString() : null,
                        has(json, "scope") ? json.get("scope").getAsString() : null);
                return new TokenResult(token, null, null);
            }
            // The error falls back to the status code: a 502 reply with no JSON error field gives
            // "http_502", with the HTTP reason phrase as the description.
            String error = json != null && has(json, "error") ? json.get("error").getAsString() : "http_" + response.code();
            String description = json != null && has(json, "error_description")
                    ? json.get("error_description").getAsString() : response.message();
            return new TokenResult(null, error, description);
        } catch (IOException e) {
            // Covers connection failures, the 5 s and 8 s timeouts, and failures reading the body;
            // the caller gets "network_error" with the exception's message.
            Logger.logError("OAuth token request failed ", e);
            return new TokenResult(null, "network_error", e.getMessage());
        }
    }

    private static JsonObject parse(ResponseBody body) throws IOException {
        if (body == null) {
            return null;
        }
        try {
            // body.string reads the whole body at once. Valid JSON that is not an object, such as
            // an array, yields null, and so does unparsable text.
            JsonElement element = JsonParser.parseString(body.string());
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static boolean has(JsonObject json, String name) {
        // An explicit JSON null counts as absent, so a reply with "refresh_token": null keeps the
        // current refresh token.
        return json.has(name) && !json.get(name).isJsonNull();
    }
}
