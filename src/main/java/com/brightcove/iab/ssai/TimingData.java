/*
 * Parses the child elements of a TimingData element into timing fields for one ad or slate
 * segment. parse walks the child start tags one at a time and reads each known tag with the
 * inherited getElement. Any other tag goes to processUnexpectedElement. After the loop, a missing
 * segment type becomes UNSUPPORTED and is checked with validateType. Every other field is then
 * passed through verifyNotNullOrDefault, with UNSPECIFIED for the numbers and an empty string for
 * the source. finish then closes the element.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimingData extends XppBase {
    public static final String TAG = "TimingData";

    /**
     * Maps the text of the segmentType element to a constant; each constant's value holds the text
     * it matches.
     */
    public enum SegmentType {
        /**
         * Unsupported/unknown value.
         */
        UNSUPPORTED("unsupported"),

        /**
         * Represents an ad segment.
         */
        AD("ad"),

        /**
         * Represents a slate segment.
         */
        SLATE("slate");

        private final String value;

        SegmentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Scans the constants in order and compares each with equalsIgnoreCase, so "AD" and "ad"
         * both give AD. Unmatched text, including null (equalsIgnoreCase returns false for it),
         * gives UNSUPPORTED instead of throwing.
         */
        public static SegmentType fromString(String s) {
            for (SegmentType segmentType : SegmentType.values()) {
                if (segmentType.value.equalsIgnoreCase(s)) {
                    return segmentType;
                }
            }

            return UNSUPPORTED;
        }
    }

    /**
     * These are compile-time constants, which lets them serve as the case labels of the switch in
     * parse.
     */
    static final String VALUE_AD_BREAK_DURATION_MS = "adBreakDurationMs";
    static final String VALUE_AD_BREAK_REMAINING_MS = "adBreakRemainingMs";
    static final String VALUE_SEGMENT_TYPE = "segmentType";
    static final String VALUE_TOTAL_PLAYABLE_ADS = "totalPlayableAds";
    static final String VALUE_AD_REMAINING_MS = "adRemainingMs";
    static final String VALUE_AD_INDEX = "adIndex";
    static final String VALUE_CURRENT_AD_SOURCE = "currentAdSource";

    /**
     * Fallback for numeric fields whose tag never appeared; longValue turns it into -1L for the
     * Long fields.
     */
    public static final Integer UNSPECIFIED = -1;

    // Elements
    private Long adBreakDurationMs;
    private Long adBreakRemainingMs;
    private Integer totalPlayableAds;
    private Long adRemainingMs;
    private Integer adIndex;
    private SegmentType segmentType;
    private String currentAdSource;

    public Long getAdBreakDurationMs() {
        return adBreakDurationMs;
    }

    public Long getAdBreakRemainingMs() {
        return adBreakRemainingMs;
    }

    public SegmentType getSegmentType() {
        return segmentType;
    }

    public Integer getTotalPlayableAds() {
        return totalPlayableAds;
    }

    public Long getAdRemainingMs() {
        return adRemainingMs;
    }

    public Integer getAdIndex() {
        return adIndex;
    }

    public String getCurrentAdSource() {
        return currentAdSource;
    }

    public TimingData(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        // Each pass handles one child start tag; the first event that is not START_TAG ends the
        // loop and is kept for finish.
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            switch (name) {
                case VALUE_AD_BREAK_DURATION_MS:
                    // The field's current value is passed so that its static type (Long, Integer
                    // or String) selects the matching getElement overload.
                    adBreakDurationMs = getElement(VALUE_AD_BREAK_DURATION_MS, adBreakDurationMs);
                    break;
                case VALUE_AD_BREAK_REMAINING_MS:
                    adBreakRemainingMs = getElement(VALUE_AD_BREAK_REMAINING_MS, adBreakRemainingMs);
                    break;
                case VALUE_SEGMENT_TYPE:
                    // The SegmentType field picks the overload, and the text it returns is then
                    // mapped by fromString.
                    segmentType = SegmentType.fromString(getElement(VALUE_SEGMENT_TYPE, segmentType));
                    break;
                case VALUE_TOTAL_PLAYABLE_ADS:
                    totalPlayableAds = getElement(VALUE_TOTAL_PLAYABLE_ADS, totalPlayableAds);
                    break;
                case VALUE_AD_REMAINING_MS:
                    adRemainingMs = getElement(VALUE_AD_REMAINING_MS, adRemainingMs);
                    break;
                case VALUE_AD_INDEX:
                    adIndex = getElement(VALUE_AD_INDEX, adIndex);
                    break;
                case VALUE_CURRENT_AD_SOURCE:
                    currentAdSource = getElement(VALUE_CURRENT_AD_SOURCE, currentAdSource);
                    break;
                default:
                    processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        // Only true when no segmentType tag was read, since fromString never returns null.
        if (segmentType == null) {
            // No segment type found
            segmentType = SegmentType.UNSUPPORTED;
        }

        // Runs after the default, so a document without the tag is checked as UNSUPPORTED rather
        // than null.
        validateType(VALUE_SEGMENT_TYPE, segmentType);
        // With no adBreakDurationMs tag, this field ends up as -1L.
        adBreakDurationMs = verifyNotNullOrDefault(adBreakDurationMs, UNSPECIFIED.longValue());
        adBreakRemainingMs = verifyNotNullOrDefault(adBreakRemainingMs, UNSPECIFIED.longValue());
        totalPlayableAds = verifyNotNullOrDefault(totalPlayableAds, UNSPECIFIED);
        adRemainingMs = verifyNotNullOrDefault(adRemainingMs, UNSPECIFIED.longValue());
        adIndex = verifyNotNullOrDefault(adIndex, UNSPECIFIED);
        currentAdSource = verifyNotNullOrDefault(currentAdSource, "");

        // Passes the event that ended the loop, so finish can check where the element closes.
        finish(eventType, TAG);
    }
}
