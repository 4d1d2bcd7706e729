/*
 * Collects the Impression children of a content impressions element. parse loops over child start
 * tags and passes each Impression, with UnicornImpression.class and impressionList, to
 * processInlineElementList. Any other child is reported, and the final event goes to finish under
 * "contentImpressions".
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentImpressions extends XppBase {
    /**
     * Created empty with the object, so getImpressionList returns an empty list rather than null
     * when there are no Impression children.
     */
    private List<UnicornImpression> impressionList = new ArrayList<>();

    public ContentImpressions(final XmlPullParser xpp) {
        super(xpp);
    }

    public List<UnicornImpression> getImpressionList() {
        return impressionList;
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String elementName = xpp.getName();
            switch (elementName) {
                case "Impression":
                    processInlineElementList(
                            elementName,
                            UnicornImpression.class,
                            impressionList);
                    break;
                default:
                    processUnexpectedElement(elementName);
                    break;
            }
            eventType = getNextElementEvent();
        }
        finish(eventType, "contentImpressions");
    }
}
