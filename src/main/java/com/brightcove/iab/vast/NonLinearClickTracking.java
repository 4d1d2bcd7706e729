/*
 * Click-tracking element for non-linear ads; parsing is inherited from BaseClick, and only the
 * element name is set here.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

public class NonLinearClickTracking extends BaseClick {

    public NonLinearClickTracking(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return "NonLinearClickTracking";
    }

}
