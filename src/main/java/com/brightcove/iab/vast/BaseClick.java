package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for click elements that have an id attribute and a URI body. getElementName names the
 * element for URI errors and in finish.
 */
public abstract class BaseClick extends XppBase {
    // Attributes
    protected String id;

    // Elements
    protected String text;
    protected URI textAsUri;

    /**
     * Represents the {@code id} attribute of a click element (i.e. {@code ClickThrough},
     * {@code ClickTracking}, {@code CustomClick}, {@code CompanionClickThrough},
     * {@code CompanionClickTracking}) as a {@link String}
     *
     * @return The {@code id} attribute as a {@link String}
     */
    public String getId() {
        return id;
    }

    /**
     * Represents the value of a click element as a {@link String}
     *
     * @return The value of a click element as a {@link String}
     */
    public String getText() {
        return text;
    }

    /**
     * Represents the value of a click element as a {@link URI}
     *
     * @return The {@code URI} form of a click element
     */
    public URI getTextAsUri() {
        return textAsUri;
    }

    public BaseClick(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        // id is the only attribute that is known.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String attributeName = xpp.getAttributeName(i);
            String attributeValue = xpp.getAttributeValue(i);
            if (attributeName.equals("id")) {
                id = attributeValue;
            } else {
                processUnexpectedAttribute(attributeName);
            }
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        // An empty body gives a null URI and is not reported as invalid.
        textAsUri = text.isEmpty() ? null : validateUri(getElementName(), text);

        finish(eventType, getElementName());
    }
}
