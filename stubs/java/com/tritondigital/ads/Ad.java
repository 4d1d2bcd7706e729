package com.tritondigital.ads;

import android.os.Bundle;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** Stand-in: the Triton ads SDK's ad helper (not served by any registry): reports a click on an ad's video to its click-tracking urls. */
public class Ad {

    private static final String TAG = "Ad";

    public static void trackVideoClick(Bundle ad) {
        final ArrayList<String> urls = ad.getStringArrayList("video_click_tracking_urls");
        if (urls == null) {
            return;
        }
        new Thread(() -> {
            for (String url : urls) {
                try {
                    HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                    Log.d(TAG, "Click tracked: " + url + " " + http.getResponseCode());
                    http.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "Click not tracked: " + url, e);
                }
            }
        }, TAG).start();
    }
}
