package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The body is stored as raw text. xmlEncoded is kept only as a string and is not used to decode
 * the body.
 */
public class AdParameters extends XppBase {
    // Attributes
    private String xmlEncoded;

    // Text value
    private String text;

    /**
     * Represents the {@code xmlEncoded} attribute of the {@code AdParameters} element as a
     * {@link String}
     *
     * @return The xmlEncoded attribute of the AdParameters element as a String
     */
    public String getXmlEncoded() {
        return xmlEncoded;
    }

    /**
     * Represents the body of the {@code AdParameters} element as a {@link String} value
     *
     * @return The body value of the AdParameters element
     */
    public String getText() {
        return text;
    }

    public AdParameters(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("xmlEncoded")) {
                xmlEncoded = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // The body is read as a single text event. finish gets the event that follows it.
        int eventType = getNextTextEvent();
        text = getXppText();

        finish(eventType, "AdParameters");
    }
}
