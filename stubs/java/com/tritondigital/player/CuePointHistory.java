package com.tritondigital.player;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in: the Triton player SDK's station history request (not served by any registry). {@link #request()} asks
 * the station server ({@code GET <server>public/nowplaying?mountName=..&numberToFetch=..&eventType=..}, the server
 * being the system property {@value TritonPlayer#SERVER_PROPERTY}) for the mount's last cue points, newest first,
 * and hands them to the listener on the main thread as Bundles (numbers as longs, the rest as strings). A failed
 * request gives the HTTP status, or -1 when the server can't be reached. A newer request or
 * {@link #cancelRequest()} drops the answer of an older one.
 */
public class CuePointHistory {

    public interface CuePointHistoryListener {
        void onCuePointHistoryReceived(CuePointHistory history, List<Bundle> cuePoints);

        void onCuePointHistoryFailed(CuePointHistory history, int errorCode);
    }

    private static final String TAG = "CuePointHistory";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CuePointHistoryListener listener;
    private String cueTypeFilter;
    private int maxItems = 10;
    private String mount;
    private int requestId;

    public void setListener(CuePointHistoryListener listener) {
        this.listener = listener;
    }

    public void setCueTypeFilter(String cueTypeFilter) {
        this.cueTypeFilter = cueTypeFilter;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void request() {
        final int id = ++requestId;
        final String url = TritonPlayer.server() + "public/nowplaying?mountName=" + encode(mount)
                + "&numberToFetch=" + maxItems + (cueTypeFilter != null ? "&eventType=" + encode(cueTypeFilter) : "");
        new Thread(() -> {
            List<Bundle> cuePoints = null;
            int error = -1;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                error = http.getResponseCode();
                if (error == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = http.getInputStream()) {
                        cuePoints = bundles(new JSONArray(TritonPlayer.read(in)));
                    }
                }
                http.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "History request failed: " + url, e);
            }
            final List<Bundle> received = cuePoints;
            final int errorCode = error;
            handler.post(() -> {
                if (id != requestId || listener == null) {
                    return;
                }
                if (received != null) {
                    listener.onCuePointHistoryReceived(this, received);
                } else {
                    listener.onCuePointHistoryFailed(this, errorCode);
                }
            });
        }, TAG).start();
    }

    public void cancelRequest() {
        requestId++;
    }

    private static List<Bundle> bundles(JSONArray array) throws Exception {
        List<Bundle> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject cuePoint = array.getJSONObject(i);
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = cuePoint.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = cuePoint.get(key);
                if (value instanceof Number) {
                    bundle.putLong(key, ((Number) value).longValue());
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
            list.add(bundle);
        }
        return list;
    }

    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }
}
