package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents an {@code IFrameResource} element: the URI of a page to show in an iframe.
 */
public class IFrameResource extends BaseResource {
    /**
     * All parsing is inherited from BaseResource; this class adds nothing.
     */
    public IFrameResource(XmlPullParser xpp) {
        super(xpp);
    }
}
