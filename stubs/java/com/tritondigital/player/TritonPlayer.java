package com.tritondigital.player;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in: the Triton player SDK's live-station player (not served by any registry). Settings: "station_mount"
 * and "targeting_params" are read. {@link #play()} reports BUFFERING and asks the station server
 * ({@code GET <server>api/livestream?mount=<mount>}, the server being the system property {@value #SERVER_PROPERTY})
 * for the mount's stream: LIVE gives PLAYING, an unknown mount or a failed request ERROR; a station that is not on
 * air leaves the player BUFFERING until the next play(). {@link #stop()} gives STOPPED; a released player does nothing.
 * No audio is decoded. The cue points that the stream carries beside the audio are given to the player through
 * {@link #deliverCuePoint}; it passes them on while it plays. State changes and cue points arrive on the main thread.
 */
public class TritonPlayer extends MediaPlayer {

    public static final String SERVER_PROPERTY = "triton.server.url";
    static final String DEFAULT_SERVER = "https://playerservices.triton.vendor.example/";
    private static final String TAG = "TritonPlayer";

    private final Bundle settings;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** bumped by play and stop: the answer to an older play is dropped */
    private int connection;
    private String streamUrl;
    private boolean released;
    private float volume = 1f;

    public TritonPlayer(Context context, Bundle settings) {
        this.settings = settings;
    }

    static String server() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    @Override
    public void play() {
        if (released) {
            Log.w(TAG, "play() on a released player");
            return;
        }
        if (getState() == STATE_PLAYING) {
            return;
        }
        setState(STATE_BUFFERING);
        final int id = ++connection;
        final String url = server() + "api/livestream?mount="
                + Uri.encode(settings.getString("station_mount", ""));
        new Thread(() -> {
            int status;
            String body;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                status = http.getResponseCode();
                try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
                    body = read(in);
                }
                http.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "Station request failed: " + url, e);
                status = -1;
                body = null;
            }
            final int finalStatus = status;
            final String finalBody = body;
            handler.post(() -> onProvisioning(id, finalStatus, finalBody));
        }, TAG).start();
    }

    private void onProvisioning(int id, int status, String body) {
        if (id != connection || released) {
            return;
        }
        try {
            JSONObject answer = status == HttpURLConnection.HTTP_OK ? new JSONObject(body) : null;
            if (answer == null) {
                setState(STATE_ERROR);
            } else if ("LIVE".equals(answer.getString("status"))) {
                streamUrl = answer.getString("url");
                setState(STATE_PLAYING);
            } else {
                Log.i(TAG, "Station " + answer.optString("mount") + " is " + answer.getString("status"));
            }
        } catch (Exception e) {
            Log.w(TAG, "Bad station answer: " + body, e);
            setState(STATE_ERROR);
        }
    }

    @Override
    public void stop() {
        connection++;
        streamUrl = null;
        setState(STATE_STOPPED);
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** The url of the stream being played, with the targeting parameters: what a cast receiver plays. */
    public String getCastStreamingUrl() {
        if (streamUrl == null) {
            throw new IllegalStateException("Not connected to a stream");
        }
        Uri.Builder url = Uri.parse(streamUrl).buildUpon();
        Serializable targeting = settings.getSerializable("targeting_params");
        if (targeting instanceof Map) {
            for (Map.Entry<?, ?> param : ((Map<?, ?>) targeting).entrySet()) {
                url.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        return url.build().toString();
    }

    /** A cue point carried by the stream (title, artist, ad...): passed on to the listener while playing. */
    public void deliverCuePoint(final Bundle cuePoint) {
        handler.post(() -> {
            if (getState() == STATE_PLAYING) {
                notifyCuePoint(cuePoint);
            }
        });
    }

    static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return out.toString("UTF-8");
    }
}
