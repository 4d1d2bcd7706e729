/*
 * Reads a timed text item, taking languageCode and type from its attributes and the URL from its
 * text content, and finishes under the name "item". Both attribute names are registered in
 * attributeNameList; any other attribute goes to processUnexpectedAttribute. An absent attribute
 * leaves its field null.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedText extends XppBase {
    private String type;

    public String getType() {
        return type;
    }

    private String languageCode;

    public String getLanguageCode() {
        return languageCode;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public TimedText(final XmlPullParser xpp) {
        super(xpp);
        attributeNameList.addAll(Arrays.asList("languageCode", "type"));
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
                processUnexpectedAttribute(fieldName);
            }
        }
        // Attributes are read before this call, while the parser is on the start tag; the text
        // that follows becomes url.
        int eventType = getNextTextEvent();
        url = getXppText();
        finish(eventType, "item");
    }
}
