/*
 * Reuses the shared SSAI attribute parsing and finishes under the extension name "Brightcove".
 */
package com.brightcove.iab.ssai;

import org.xmlpull.v1.XmlPullParser;

public class DynamicDeliverySSAI extends BrightcoveSSAI {
    public DynamicDeliverySSAI(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected String getExtensionName() {
        return "Brightcove";
    }
}
