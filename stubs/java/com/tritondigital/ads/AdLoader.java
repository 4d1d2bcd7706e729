package com.tritondigital.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in: the Triton ads SDK's ad loader (not served by any registry). {@link #load} gets the request's VAST from
 * the ad server and parses it with {@link AdParser}; the listener hears, on the main thread, the ad Bundle (empty
 * when the server had no ad) or an error code. {@link #cancel()} drops a pending answer.
 */
public class AdLoader {

    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SERVER = 2;
    public static final int ERROR_PARSING = 3;

    public interface AdLoaderListener {
        void onAdLoaded(AdLoader adLoader, Bundle ad);

        void onAdLoadingError(AdLoader adLoader, int errorCode);
    }

    private static final String TAG = "AdLoader";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoaderListener listener;
    private volatile int requestId;

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    public void load(AdRequestBuilder request) {
        final int id = ++requestId;
        final String url = request.build();
        new Thread(() -> {
            Bundle ad = null;
            int error = ERROR_NETWORK;
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = ERROR_SERVER;
                } else {
                    error = ERROR_PARSING;
                    try (InputStream in = http.getInputStream()) {
                        ad = new AdParser().a(in);
                    }
                }
                http.disconnect();
            } catch (Exception e) {
                Log.w(TAG, "Ad request failed: " + url, e);
            }
            final Bundle loaded = ad;
            final int errorCode = error;
            handler.post(() -> {
                if (id != requestId || listener == null) {
                    return;
                }
                if (loaded != null) {
                    listener.onAdLoaded(this, loaded);
                } else {
                    listener.onAdLoadingError(this, errorCode);
                }
            });
        }, TAG).start();
    }

    public void cancel() {
        requestId++;
    }

    public static String debugErrorToStr(int errorCode) {
        switch (errorCode) {
            case ERROR_NETWORK:
                return "ERROR_NETWORK";
            case ERROR_SERVER:
                return "ERROR_SERVER";
            case ERROR_PARSING:
                return "ERROR_PARSING";
            default:
                return "UNKNOWN_ERROR(" + errorCode + ")";
        }
    }
}
