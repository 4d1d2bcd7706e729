/*
 * Reads one Verification element: the vendor attribute, then child elements until the first event
 * that is not a start tag. Each JavaScriptResource child is added to javaScriptResources. The
 * Tracking entries inside a TrackingEvents wrapper go to trackingEvents, and
 * VerificationParameters is kept as a string. Any other attribute or child goes to the
 * unexpected-attribute or unexpected-element handlers, and finish closes the element under the
 * name held in TAG.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a {@code Verification} element of {@code AdVerifications}: a vendor's measurement script.
 */
public class Verification extends XppBase {
    /**
     * The simple class name, so it tracks the class name. parse matches children against other
     * classes' TAG constants and closes with this one.
     */
    public static final String TAG = Verification.class.getSimpleName();

    // Attributes
    private String vendor;

    // Elements
    private List<JavaScriptResource> javaScriptResources = new ArrayList<>();
    /**
     * The lists start empty, so a getter returns an empty list rather than null when parsing added
     * nothing to it.
     */
    private List<Tracking> trackingEvents = new ArrayList<>();
    private String verificationParameters;

    public String getVendor() {
        return vendor;
    }

    public List<JavaScriptResource> getJavaScriptResources() {
        return javaScriptResources;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    public Verification(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            if (name.equals("vendor")) {
                vendor = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (JavaScriptResource.TAG.equals(name)) {
                processInlineElementList(name, JavaScriptResource.class, javaScriptResources);
            } else if (name.equals("TrackingEvents")) {
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else if (name.equals("VerificationParameters")) {
                verificationParameters = getElement(name, verificationParameters);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, TAG);
    }
}
