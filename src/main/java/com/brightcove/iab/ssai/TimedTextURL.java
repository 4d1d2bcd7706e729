/*
 * Reads a TimedTextURL element, taking its languageCode and type attributes and its text content
 * as the URL, and finishes under "timedTextURL". attributeNameList receives only languageCode,
 * while parse stores both languageCode and type.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents {@code <TimedTextURL>} element.
 */
public class TimedTextURL extends XppBase {
    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    private String type;

    public String getType() {
        return type;
    }

    public TimedTextURL(final XmlPullParser xpp) {
        super(xpp);
        attributeNameList.addAll(Arrays.asList("languageCode"));
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String fieldName = xpp.getAttributeName(i);
            String fieldValue = xpp.getAttributeValue(i);
            if (fieldName.equals("languageCode")) {
                languageCode = fieldValue;
            } else if (fieldName.equals("type")) {
                type = fieldValue;
            } else {
                // Attributes other than languageCode and type go to processUnexpectedAttribute,
                // and absent ones leave their fields null.
                processUnexpectedAttribute(fieldName);
            }
        }
        // Text is read only after the attribute loop, since XmlPullParser exposes attributes only
        // while positioned on the start tag.
        int eventType = getNextTextEvent();
        url = getXppText();
        finish(eventType, "timedTextURL");
    }
}
