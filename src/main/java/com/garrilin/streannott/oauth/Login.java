/*
 * Runs a password sign-in off the main thread. doInBackground builds a password-grant config from
 * the LoginRequest, asks OAuthUtils for a token, stamps the token's absolute expiry and records
 * the auto-login choice. onPostExecute then hands the listener either the token with the username
 * or the error pair. Execute it with one LoginRequest.
 */
package com.garrilin.streannott.oauth;

import android.os.AsyncTask;

import com.garrilin.streannott.model.login.LoginRequest;
import com.garrilin.streannott.model.login.Token;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;

/**
 * Signs in with a username and password (OAuth2 password grant on the main API) and answers the listener
 * on the main thread. Storing the token is the listener's part.
 */
public class Login extends AsyncTask<LoginRequest, Void, OAuthUtils.TokenResult> {

    public interface TokenListener {
        void tokenResponse(Token token, String username);

        void tokenError(String error, String error_description);
    }

    private final TokenListener listener;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in that order, so
     * the listener gets the name that was sent.
     */
    private String username;

    public Login(TokenListener listener) {
        this.listener = listener;
    }

    @Override
    protected OAuthUtils.TokenResult doInBackground(LoginRequest... loginRequests) {
        // Only the first request is used; executing with none throws
        // ArrayIndexOutOfBoundsException.
        LoginRequest loginRequest = loginRequests[0];
        username = loginRequest.getUsername();

        OAuth2Config oAuth2Config = new OAuth2Config.OAuth2ConfigBuilder(loginRequest.getUsername(), loginRequest.getPassword(),
                "android_ott_application", "YOUR_CLIENT_SECRET", UrlHandler.getBaseUrl())
                .grantType("password")
                .build();

        OAuthUtils.TokenResult result = OAuthUtils.getAccessToken(oAuth2Config);
        if (result.token != null) {
            // Turns the relative lifetime in seconds into an absolute time in milliseconds: with
            // expires_in 3600 at a current time of 1,000,000 ms, expires_at becomes 1,000,000 +
            // 3,600,000 = 4,600,000. With no expires_in, expires_at equals the current time.
            result.token.setExpires_at(System.currentTimeMillis() + (result.token.getExpires_in() * 1000L));
            // The auto-login choice is saved only after a successful sign-in, so a failed attempt
            // leaves the previous setting.
            SharedPreferencesHelper.setmIsAutoLogin(loginRequest.isAutoLogin());
        }
        return result;
    }

    @Override
    protected void onPostExecute(OAuthUtils.TokenResult result) {
        if (listener == null) {
            return;
        }
        if (result.token != null) {
            listener.tokenResponse(result.token, username);
        } else {
            listener.tokenError(result.error, result.errorDescription);
        }
    }
}
