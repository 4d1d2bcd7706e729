/*
 * A BaseClick whose element name, ClickThrough, is used in URI validation and by finish.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents a {@code ClickThrough} element
 */
public class ClickThrough extends BaseClick {
    public ClickThrough(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return "ClickThrough";
    }
}
