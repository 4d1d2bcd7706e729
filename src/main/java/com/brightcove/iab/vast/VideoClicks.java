/*
 * Reads a VideoClicks element without looking at its attributes. It walks the child elements until
 * the first event that is not a start tag. It keeps one ClickThrough, collects ClickTracking
 * children in clickTrackingList and the text of each CustomClick in customClickList. Any other
 * child goes to processUnexpectedElement.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the {@code VideoClicks} element of a {@code Linear}.
 */
public class VideoClicks extends XppBase {
    private ClickThrough clickThrough;
    private List<ClickTracking> clickTrackingList = new ArrayList<>();
    private List<String> customClickList = new ArrayList<>();

    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    public List<ClickTracking> getClickTrackingList() {
        return clickTrackingList;
    }

    public List<String> getCustomClickList() {
        return customClickList;
    }

    public VideoClicks(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("ClickThrough")) {
                clickThrough = getElement(name, ClickThrough.class, clickThrough);
            } else if (name.equals("ClickTracking")) {
                processInlineElementList(name, ClickTracking.class, clickTrackingList);
            } else if (name.equals("CustomClick")) {
                // The cast picks the String overload of getElement. Each CustomClick appends an
                // entry, so repeated ones are all kept, while ClickThrough lives in a single
                // field.
                customClickList.add(getElement(name, (String) null));
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "VideoClicks");
    }
}
