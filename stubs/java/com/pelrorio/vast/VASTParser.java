package com.pelrorio.vast;

import android.util.Xml;

import com.pelrorio.vast.model.VASTCompanion;
import com.pelrorio.vast.model.VASTExtension;
import com.pelrorio.vast.model.VASTInline;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the voice-ad (Adman) SDK's VAST reader (not served by any registry). Reads each &lt;Ad&gt;&lt;InLine&gt;
 * of a VAST document: AdSystem, AdTitle, Impression, Linear Duration and first MediaFile, Companions, Extensions.
 */
public class VASTParser {

    public List<VASTInline> parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<VASTInline> ads = new ArrayList<>();
        VASTInline ad = null;
        String companionUrl = null, companionClick = null;
        int companionWidth = 0, companionHeight = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("Ad".equals(name)) {
                    ad = new VASTInline();
                    ad.id = parser.getAttributeValue(null, "id");
                } else if (ad == null) {
                    continue;
                } else if ("AdSystem".equals(name)) {
                    ad.adSystem = parser.nextText().trim();
                } else if ("AdTitle".equals(name)) {
                    ad.title = parser.nextText().trim();
                } else if ("Impression".equals(name)) {
                    ad.impressionUrl = parser.nextText().trim();
                } else if ("Duration".equals(name)) {
                    ad.duration = seconds(parser.nextText().trim());
                } else if ("MediaFile".equals(name) && ad.mediaUrl == null) {
                    ad.mediaType = parser.getAttributeValue(null, "type");
                    ad.mediaUrl = parser.nextText().trim();
                } else if ("Companion".equals(name)) {
                    companionWidth = Integer.parseInt(parser.getAttributeValue(null, "width"));
                    companionHeight = Integer.parseInt(parser.getAttributeValue(null, "height"));
                    companionUrl = companionClick = null;
                } else if ("StaticResource".equals(name)) {
                    companionUrl = parser.nextText().trim();
                } else if ("CompanionClickThrough".equals(name)) {
                    companionClick = parser.nextText().trim();
                } else if ("Extension".equals(name)) {
                    String type = parser.getAttributeValue(null, "type");
                    ad.extensions.put(type, new VASTExtension(type, parser.nextText().trim()));
                }
            } else if (event == XmlPullParser.END_TAG && ad != null) {
                if ("Companion".equals(name) && companionUrl != null) {
                    ad.companions.add(new VASTCompanion(companionUrl, companionWidth, companionHeight, companionClick));
                } else if ("Ad".equals(name)) {
                    ads.add(ad);
                    ad = null;
                }
            }
        }
        return ads;
    }

    /** "HH:MM:SS" or "HH:MM:SS.mmm" */
    private static int seconds(String time) {
        String[] parts = time.split("[:.]");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
