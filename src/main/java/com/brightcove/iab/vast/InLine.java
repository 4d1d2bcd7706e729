/*
 * Reads an InLine ad. Every attribute goes to processUnexpectedAttribute. The child elements are
 * then read in a loop that stops at the first event that is not a start tag. AdTitle, Description,
 * Advertiser, Pricing, Survey and AdVerifications are stored in this class, and any other child is
 * handed to the inherited parse(element). After the children are read, a missing AdSystem or
 * AdTitle is logged as a spec violation, and finish closes the element.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an {@code InLine} element: an ad with everything needed to show it.
 */
public class InLine extends BaseAd {
    // Elements
    private String adTitle;
    private String description;
    private String advertiser;
    private String pricing;
    private String survey;
    private AdVerifications adVerifications;

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getPricing() {
        return pricing;
    }

    public String getSurvey() {
        return survey;
    }

    public AdVerifications getAdVerifications() {
        return adVerifications;
    }

    public InLine(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "InLine";
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            processUnexpectedAttribute(xpp.getAttributeName(i));
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("AdTitle")) {
                // Each getElement call gets the field's current value as well as the child's name.
                adTitle = getElement(name, adTitle);
            } else if (name.equals("Description")) {
                description = getElement(name, description);
            } else if (name.equals("Advertiser")) {
                advertiser = getElement(name, advertiser);
            } else if (name.equals("Pricing")) {
                pricing = getElement(name, pricing);
            } else if (name.equals("Survey")) {
                survey = getElement(name, survey);
            } else if (name.equals(AdVerifications.TAG)) {
                adVerifications = getElement(name, AdVerifications.class, adVerifications);
            } else {
                // Any child not matched above is passed to the inherited parse(element), with
                // "InLine" as the element name.
                parse(element);
            }
            eventType = getNextElementEvent();
        }

        // These checks run after the loop, so the children may come in any order. A missing
        // element is only logged, and parsing still ends with finish.
        if (getAdSystem() == null) {
            logSpecViolation("<InLine> misses its <AdSystem>.");
        }
        if (adTitle == null) {
            logSpecViolation("<InLine> misses its <AdTitle>.");
        }

        finish(eventType, element);
    }
}
