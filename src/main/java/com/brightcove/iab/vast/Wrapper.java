/*
 * Reads a Wrapper ad. Every attribute goes to processUnexpectedAttribute. VASTAdTagURI is kept
 * both as text and as the URI returned by validateUri, and every other child goes to the inherited
 * parse(element). A missing VASTAdTagURI is logged as a spec violation after the children are
 * read.
 */
package com.brightcove.iab.vast;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a {@code Wrapper} element: an ad that points at another VAST document.
 */
public class Wrapper extends BaseAd {
    // Elements
    private String vastAdTagUri;
    private URI vastAdTagUriAsUri;

    public String getVastAdTagUri() {
        return vastAdTagUri;
    }

    public URI getVastAdTagUriAsUri() {
        return vastAdTagUriAsUri;
    }

    public Wrapper(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "Wrapper";
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            processUnexpectedAttribute(xpp.getAttributeName(i));
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("VASTAdTagURI")) {
                vastAdTagUri = getElement(name, vastAdTagUri);
                // validateUri runs right after each VASTAdTagURI is read, so the URI field is set
                // at the same point as the text field.
                vastAdTagUriAsUri = validateUri(element, vastAdTagUri);
            } else {
                parse(element);
            }
            eventType = getNextElementEvent();
        }

        if (vastAdTagUri == null) {
            logSpecViolation("<Wrapper> misses its <VASTAdTagURI>.");
        }

        finish(eventType, element);
    }
}
