/*
 * A BrightcoveSSAI parser whose only difference is reporting unicornOnce as its extension name.
 */
package com.brightcove.iab.ssai;

import org.xmlpull.v1.XmlPullParser;

public class UnicornOnce extends BrightcoveSSAI {
    public UnicornOnce(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected String getExtensionName() {
        return "unicornOnce";
    }
}
