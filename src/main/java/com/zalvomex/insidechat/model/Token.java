package com.zalvomex.insidechat.model;

import com.google.gson.annotations.SerializedName;

/** The chat server's access token; expires_in arrives in seconds and is kept as the time it expires (ms). */
public class Token {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Seconds as parsed. AuthTask then replaces it with the expiry time in ms since the epoch.
     */
    @SerializedName("expires_in")
    private long epxpiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getEpxpiresIn() {
        return epxpiresIn;
    }

    public void setEpxpiresIn(long epxpiresIn) {
        this.epxpiresIn = epxpiresIn;
    }
}
