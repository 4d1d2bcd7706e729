/*
 * Reuses BaseClick's parsing for CompanionClickTracking, overriding only the element name shown in
 * messages.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents the {@code CompanionClickTracking} element.
 */
public class CompanionClickTracking extends BaseClick {
    public CompanionClickTracking(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return "CompanionClickTracking";
    }
}
