/*
 * Parses a tracking element: a required event attribute matched against a fixed set of event
 * names, an optional offset converted to microseconds, and element text validated as a URI. The
 * nested Type enum maps raw event strings to constants and falls back to UNSUPPORTED for a missing
 * or unknown name. getOffsetAsPosition turns the stored offset into milliseconds and keeps -1 when
 * there is no offset.
 */
package com.brightcove.iab.vast;

import android.text.TextUtils;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tracking extends XppBase {

    private String event;
    private String offset;
    private String text;

    /**
     * Offset in microseconds, or -1 when the offset attribute is null or empty.
     */
    private long offsetUs;
    private URI textAsUri;

    public String getEvent() {
        return event;
    }

    public String getOffset() {
        return offset;
    }

    public long getOffsetUs() {
        return offsetUs;
    }

    /**
     * The URI string
     */
    public String getText() {
        return text;
    }

    /**
     * The converted URI
     */
    public URI getTextAsUri() {
        return textAsUri;
    }

    public Tracking(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            switch (name) {
                case "event":
                    this.event = value;
                    break;
                case "offset":
                    this.offset = value;
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }

        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("event", event);
        checkRequiredAttributes(requiredAttributes);
        // getEventAsEnum gives UNSUPPORTED for a missing or unknown event string, and validateType
        // receives both that enum and the raw string.
        validateType(Tracking.class.getSimpleName(), getEventAsEnum(), event);

        // TextUtils.isEmpty treats both null and an empty string as no offset, which sets the -1
        // sentinel.
        if (TextUtils.isEmpty(offset)) {
            offsetUs = -1;
        } else {
            try {
                // Try parsing the attribute as a time value.
                offsetUs = validateDurationUs("Tracking", "offset", offset);
            } catch (XmlPullParserException e) {
                // Discard this exception and try parsing as an integer.
                offsetUs = -1;
            }

            // This branch is also reached when validateDurationUs itself returns -1. The value is
            // then read as a whole number of seconds, so "5" gives 5,000,000 microseconds. The
            // long literal keeps the multiplication in long arithmetic.
            if (offsetUs == -1) {
                offsetUs = validateInt("Tracking", "offset", offset, false, 0) * 1000000L;
            }
        }

        int eventCode = getNextTextEvent();
        text = getXppText();
        // Both the raw text and its URI form are kept.
        textAsUri = validateUri("Tracking", text);

        finish(eventCode, "Tracking");
    }

    public Type getEventAsEnum() {
        return Type.getType(event);
    }

    public enum Type {
        UNSUPPORTED("unsupported"),
        CREATIVE_VIEW("creativeView"),
        START("start"),
        FIRST_QUARTILE("firstQuartile"),
        MIDPOINT("midpoint"),
        THIRD_QUARTILE("thirdQuartile"),
        COMPLETE("complete"),
        MUTE("mute"),
        UNMUTE("unmute"),
        PAUSE("pause"),
        REWIND("rewind"),
        RESUME("resume"),
        FULLSCREEN("fullscreen"),
        EXIT_FULLSCREEN("exitFullscreen"),
        EXPAND("expand"),
        COLLAPSE("collapse"),
        ACCEPT_INVITATION("acceptInvitation"),
        CLOSE("close"),
        SKIP("skip"),
        PROGRESS("progress");

        /**
         * Filled by getTextMap when the enum class initializes. It stores constant names rather
         * than constants, so getType resolves them through valueOf.
         */
        private static Map<String, String> textMap = getTextMap();

        /**
         * Creates a map of each raw event string to the name of its enum constant.
         * @return a map of raw strings to their respective enum constant names
         */
        private static Map<String, String> getTextMap() {
            Map<String, String> types = new HashMap<>();

            types.put("unsupported", "UNSUPPORTED");
            types.put("creativeView", "CREATIVE_VIEW");
            types.put("start", "START");
            types.put("firstQuartile", "FIRST_QUARTILE");
            types.put("midpoint", "MIDPOINT");
            types.put("thirdQuartile", "THIRD_QUARTILE");
            types.put("complete", "COMPLETE");
            types.put("mute", "MUTE");
            types.put("unmute", "UNMUTE");
            types.put("pause", "PAUSE");
            types.put("rewind", "REWIND");
            types.put("resume", "RESUME");
            types.put("fullscreen", "FULLSCREEN");
            types.put("exitFullscreen", "EXIT_FULLSCREEN");
            types.put("expand", "EXPAND");
            types.put("collapse", "COLLAPSE");
            types.put("acceptInvitation", "ACCEPT_INVITATION");
            types.put("close", "CLOSE");
            types.put("skip", "SKIP");
            types.put("progress", "PROGRESS");

            return types;
        }

        /**
         * Raw event string for this constant, the same string used as its key in textMap.
         */
        String text;

        Type(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public static Type getType(String text) {
            Type t;
            try {
                // For an unknown string, textMap.get returns null and Enum.valueOf throws
                // NullPointerException, which the catch turns into UNSUPPORTED. "midpoint" maps to
                // the name "MIDPOINT" and returns that constant.
                t = valueOf(Type.class, textMap.get(text));
            } catch (Exception e) {
                t = UNSUPPORTED;
            }

            return t;
        }
    }

    /**
     * Converts {@link #offsetUs microseconds} to milliseconds.
     * @return the offset in milliseconds; -1 when there is no offset
     */
    public int getOffsetAsPosition() {
        // The -1 sentinel is returned unchanged; otherwise 5,000,000 microseconds gives 5000
        // milliseconds.
        if (offsetUs == -1) {
            return -1;
        }

        return (int) (offsetUs / 1000L);
    }
}
