/*
 * Reads the children of an ad-source placeholder element, keeping a duration value and an
 * ad-source string. parse loops while the next element event is a start tag and dispatches each
 * child by name. It then passes the first non-start-tag event to finish together with TAG.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdSourcePlaceholder extends XppBase {
    public static final String TAG = "AdSourcePlaceholder";

    static final String VALUE_DURATION_MS = "durationMs";
    static final String VALUE_AD_SOURCE = "adSource";

    /**
     * Stays null when no durationMs child appears; unlike ClientOptions, no default is applied
     * after the loop.
     */
    private Long durationMs;

    public Long getDurationMs() {
        return durationMs;
    }

    private String adSource;

    public String getAdSource() {
        return adSource;
    }

    public AdSourcePlaceholder(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String elementName = xpp.getName();
            switch (elementName) {
                case VALUE_DURATION_MS:
                    // The current field value is passed along with the name, so getElement decides
                    // what a repeated durationMs child does.
                    durationMs = getElement(VALUE_DURATION_MS, durationMs);
                    break;
                case VALUE_AD_SOURCE:
                    adSource = getElement(VALUE_AD_SOURCE, adSource);
                    break;
                default:
                    // Unknown child names go to processUnexpectedElement instead of ending the
                    // loop, so later known children are still read.
                    processUnexpectedElement(elementName);
                    break;
            }
            eventType = getNextElementEvent();
        }
        finish(eventType, TAG);
    }

    @Override
    public String toString() {
        return "AdSourcePlaceholder{" +
                "durationMs=" + durationMs +
                ", adSource='" + adSource + '\'' +
                '}';
    }
}
