/*
 * Reads an Impression element from the pull parser: its id attribute, then its text body. The body
 * is kept both as the raw string and, when it is not empty, as a URI checked by validateUri. Any
 * other attribute goes to processUnexpectedAttribute.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an {@code Impression} element: the URI to call when the ad is shown.
 */
public class Impression extends XppBase {
    // Attributes
    private String id;

    // Body (text)
    private String text;
    /**
     * Stays null when the body text is empty.
     */
    private URI textAsUri;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public URI getTextAsUri() {
        return textAsUri;
    }

    public Impression(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            if (name.equals("id")) {
                id = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        // An empty body is never handed to validateUri. A non-empty one is passed to it along with
        // the name "Impression".
        textAsUri = text.isEmpty() ? null : validateUri("Impression", text);

        finish(eventType, "Impression");
    }
}
