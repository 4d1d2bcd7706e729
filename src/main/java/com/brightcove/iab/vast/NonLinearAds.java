/*
 * Parses a non-linear ads container. It collects wrapped tracking events and each NonLinear child
 * element into two lists and reports any other child element as unexpected.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NonLinearAds extends XppBase {
    private List<Tracking> trackingEvents = new ArrayList<>();
    private List<NonLinear> nonLinearList = new ArrayList<>();

    public NonLinearAds(XmlPullParser xpp) {
        super(xpp);
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public List<NonLinear> getNonLinearList() {
        return nonLinearList;
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        int event = getNextElementEvent();
        // Each NonLinear sibling reaches the loop separately and is parsed against the shared
        // nonLinearList. Tracking items, by contrast, sit inside a TrackingEvents wrapper.
        while (event == XmlPullParser.START_TAG) {
            final String name = xpp.getName();

            if (name.equals("TrackingEvents")) {
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else if (name.equals("NonLinear")) {
                processInlineElementList(name, NonLinear.class, nonLinearList);
            } else {
                processUnexpectedElement(name);
            }

            event = getNextElementEvent();
        }

        finish(event, "NonLinearAds");
    }
}
