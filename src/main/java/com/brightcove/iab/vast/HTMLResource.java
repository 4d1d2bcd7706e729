/*
 * Reads the xmlEncoded attribute of an HTMLResource, reports every other attribute as unexpected,
 * then hands the element to the inherited parse.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an {@code HTMLResource} element: an HTML snippet.
 */
public class HTMLResource extends BaseResource {
    // Attributes
    private String xmlEncoded;

    public String getXmlEncoded() {
        return xmlEncoded;
    }

    public HTMLResource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            if (name.equals("xmlEncoded")) {
                xmlEncoded = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // The attribute loop has to run first: XmlPullParser reports attributes only on a start
        // tag, and a parse moves on through the element up to its end tag.
        super.parse();
    }
}
