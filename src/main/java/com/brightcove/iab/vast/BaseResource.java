package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for resource elements that carry only a body. No attributes are read.
 */
public abstract class BaseResource extends XppBase {
    // Body (text)
    private String text;
    private URI textAsUri;

    /**
     * Represents the value of the {@code StaticResource}, {@code IFrameResource} or
     * {@code HTMLResource} element as a {@link String}.
     *
     * @return The value of the resource as a {@link String}.
     */
    public String getText() {
        return text;
    }

    /**
     * Represents the value of the {@code StaticResource}, {@code IFrameResource} or
     * {@code HTMLResource} element as an {@link URI}.
     *
     * @return The value of the resource as an {@link URI}.
     */
    public URI getTextAsUri() {
        return textAsUri;
    }

    public BaseResource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected void parse() throws XmlPullParserException {
        int eventType = getNextTextEvent();
        text = getXppText();
        // An empty body gives a null URI and skips validation.
        textAsUri = text.isEmpty() ? null : validateUri(getElementName(), text);

        finish(eventType, getElementName());
    }
}
