/*
 * Builds a static list of 25 sample UserScore entries when the class is first loaded. Each entry
 * uses its number as id, "Name n" as name, and an image URL passed through resolveURL, which
 * follows redirects. The initializer makes one blocking network request per item, plus more for
 * each redirect it follows.
 */
package com.garrilin.streannott.inside_game.view.dummy;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garrilin.streannott.inside_game.model.UserScore;
import com.garrilin.streannott.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DummyContent {

    /**
     * A list of sample (dummy) items.
     */
    public static final List<UserScore> ITEMS = new ArrayList<>();

    /**
     * The loop runs from 1 to COUNT inclusive, giving ids "1" through "25".
     */
    private static final int COUNT = 25;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            addDummyItemAt(i);
        }
    }

    private static void addDummyItemAt(int i) {
        addItem(createDummyItem(i));
    }

    private static void addItem(UserScore item) {
        ITEMS.add(item);
    }

    /**
     * Appending the position gives each item a distinct request URL.
     */
    private static UserScore createDummyItem(int position) {
        return new UserScore(String.valueOf(position), "Name " + position,
                resolveURL("https://picsum.photos/2700/4000/?random&cb=" + position));
    }

    /**
     * Sends a GET through the Firebase Performance wrapper. On 200 it returns the connection's
     * final URL, after any redirects it followed itself. On 301 or 307 it recurses on the Location
     * header, and for any other status or exception it returns the input unchanged.
     */
    private static String resolveURL(String url) {
        try {
            URL originalURL = new URL(url);
            HttpURLConnection con =
                    (HttpURLConnection) FirebasePerfUrlConnection.instrument(originalURL.openConnection());
            con.setRequestMethod("GET");
            con.setInstanceFollowRedirects(true);
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                url = con.getURL().toString();
                Logger.log("webview resolveURL: " + url);
            } else if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == 307) {
                url = resolveURL(con.getHeaderField("location"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

}
