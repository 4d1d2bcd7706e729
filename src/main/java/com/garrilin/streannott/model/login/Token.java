/*
 * Carries an OAuth access and refresh token pair with its lifetime, type and scope, and can renew
 * itself. refresh returns at once and does its work on a new thread. That thread asks OAuthUtils
 * for a new token using this one, stamps the absolute expiry and saves the result through
 * SharedPreferencesHelper. It then broadcasts, and resends device info when that is due. Callers
 * learn of success only through the broadcast. A failed refresh logs the user out if the app is in
 * the foreground.
 */
package com.garrilin.streannott.model.login;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.oauth.OAuth2Config;
import com.garrilin.streannott.oauth.OAuthUtils;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.UrlHandler;

public class Token {

    /**
     * Starts at 1 and changes only through setId.
     */
    private int id = 1;

    @SerializedName("refresh_token")
    private final String refreshToken;

    @SerializedName("access_token")
    private final String accessToken;

    private long expires_in;

    /**
     * Epoch milliseconds once refresh computes it; the constructor stores whatever value the
     * caller passes.
     */
    private long expires_at;

    @SerializedName("token_type")
    private String tokenType;

    private String scope;

    public Token(String refreshToken, String accessToken, long expires_in, long expires_at, String tokenType, String scope) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expires_in = expires_in;
        this.expires_at = expires_at;
        this.tokenType = tokenType;
        this.scope = scope;
    }

    public void refresh(Context applicationContext, final String broadcastInfo)
    {
        Logger.log("refresh CALLED");

        // Uses the application context so the background thread's broadcast does not depend on the
        // caller's context.
        final Context context = applicationContext.getApplicationContext();
        final Token currentToken = this;

        new Thread(() -> {
            final OAuth2Config oAuth2Config = (new OAuth2Config.OAuth2ConfigBuilder(null, null, "android_ott_application", "YOUR_CLIENT_SECRET", UrlHandler.getBaseUrl()))
                    .grantType("refresh_token")
                    .build();

            Token responseToken = OAuthUtils.refreshAccessToken(currentToken, oAuth2Config);
            if (responseToken != null) {
                // Treats expires_in as seconds. For example, 3600 gives now plus 3,600,000 ms.
                responseToken.setExpires_at(System.currentTimeMillis() + (responseToken.getExpires_in() * 1000L));
                SharedPreferencesHelper.putToken(responseToken);
                Intent intent = new Intent("tokenBroadcastReceiverIntent");
                // Receivers get the caller's broadcastInfo back unchanged under this extra.
                intent.putExtra("tokenBroadcastInfo", broadcastInfo);
                context.sendBroadcast(intent);
                // Skips the send only when the device is marked sent and the send time is within
                // six hours. A send recorded seven hours ago makes the negated test false, so the
                // else branch calls sendUserDevice.
                if (!(SharedPreferencesHelper.getSentDeviceTime() < System.currentTimeMillis() - DateTimeParser.hours(6)) && SharedPreferencesHelper.isSentDevice()) {
                } else {
                    RetrofitTasks.sendUserDevice();
                }
            } else {
                // In the background a failed refresh does nothing at all, and the stored token
                // stays in place.
                if (!AppController.isAppInBackground) SharedPreferencesHelper.logOut();
            }
        }).start();
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
