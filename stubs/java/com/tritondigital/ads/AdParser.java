package com.tritondigital.ads;

import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in: the Triton ads SDK's VAST parser (not served by any registry; {@code a} is the SDK's obfuscated name).
 * Reads the first &lt;Ad&gt; of a VAST document into a Bundle: "mime_type" and "url" of the first MediaFile,
 * "duration" (seconds), "video_click_through_url", "video_click_tracking_urls", and "banners" (one Bundle per
 * Companion: "width", "height", "url", "click_through_url"). A VAST without an ad gives an empty Bundle.
 */
public class AdParser {

    public Bundle a(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        Bundle ad = new Bundle();
        ArrayList<String> clickTracking = new ArrayList<>();
        ArrayList<Bundle> banners = new ArrayList<>();
        Bundle banner = null;
        boolean inAd = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.END_TAG && "Ad".equals(name)) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("Ad".equals(name)) {
                inAd = true;
            } else if (!inAd) {
                continue;
            } else if ("Duration".equals(name)) {
                String[] time = parser.nextText().trim().split("[:.]");
                ad.putInt("duration", Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]));
            } else if ("MediaFile".equals(name) && !ad.containsKey("url")) {
                ad.putString("mime_type", parser.getAttributeValue(null, "type"));
                ad.putString("url", parser.nextText().trim());
            } else if ("ClickThrough".equals(name)) {
                ad.putString("video_click_through_url", parser.nextText().trim());
            } else if ("ClickTracking".equals(name)) {
                clickTracking.add(parser.nextText().trim());
            } else if ("Companion".equals(name)) {
                banner = new Bundle();
                banner.putInt("width", Integer.parseInt(parser.getAttributeValue(null, "width")));
                banner.putInt("height", Integer.parseInt(parser.getAttributeValue(null, "height")));
                banners.add(banner);
            } else if ("StaticResource".equals(name) && banner != null) {
                banner.putString("url", parser.nextText().trim());
            } else if ("CompanionClickThrough".equals(name) && banner != null) {
                banner.putString("click_through_url", parser.nextText().trim());
            }
        }
        if (inAd) {
            ad.putStringArrayList("video_click_tracking_urls", clickTracking);
            ad.putParcelableArrayList("banners", banners);
        }
        return ad;
    }
}
