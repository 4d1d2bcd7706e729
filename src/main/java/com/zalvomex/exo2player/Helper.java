package com.zalvomex.exo2player;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalvomex.exo2player.model.LoadbalancerResponse;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Helper {

  /**
   * Turns a stream address into the address of the media itself: a load balancer answers with JSON naming the
   * stream's url, other servers with the media (after any redirects). Addresses that are not http(s) are already
   * the media's. Blocks: call it off the main thread.
   */
  public static String resolveURL(String url) throws IOException {
    String scheme = Uri.parse(url).getScheme();
    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
      return url;
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    try {
      int code = connection.getResponseCode();
      String type = connection.getContentType();
      if (code == HttpURLConnection.HTTP_OK && type != null && type.contains("json")) {
        LoadbalancerResponse response = new Gson().fromJson(
            new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), LoadbalancerResponse.class);
        if (response != null && !TextUtils.isEmpty(response.getUrl())) {
          return response.getUrl();
        }
      }
      return connection.getURL().toString();
    } finally {
      connection.disconnect();
    }
  }
}
