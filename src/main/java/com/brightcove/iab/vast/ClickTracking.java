/*
 * A BaseClick whose element name, ClickTracking, is used in URI validation and by finish.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the {@code ClickTracking} element.
 */
public class ClickTracking extends BaseClick {
    public ClickTracking(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return "ClickTracking";
    }
}
