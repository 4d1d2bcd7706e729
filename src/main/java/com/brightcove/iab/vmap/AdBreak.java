/*
 * Reads a VMAP AdBreak: four attributes, then AdSource, TrackingEvents and Extensions children.
 * timeOffset and breakType must be present. timeOffset is also turned into timeOffsetUs, which
 * changes from -1 only for start or a duration. parseAdSource reads the AdSource child where it
 * stands and stores its id and its VAST data, ad tag URI or custom data in fields of this break. A
 * break therefore holds a single set of AdSource fields.
 */
package com.brightcove.iab.vmap;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a VMAP {@code AdBreak} element: where a break goes and its {@code AdSource}.
 */
public class AdBreak extends XppBase {
    // Attributes
    private String timeOffset;
    private long timeOffsetUs = -1;
    private String breakType;
    private String breakId;
    private String repeatAfter;

    // AdSource
    private String adSourceId;
    private VASTData vastData;
    private String adTagUri;
    private String customAdData;

    // Elements
    private List<Tracking> trackingEvents = new ArrayList<>();
    private Extensions extensions;

    public String getTimeOffset() {
        return timeOffset;
    }

    /**
     * @return the {@code timeOffset} in microseconds: 0 for {@code start}, -1 where it is no time
     * ({@code end}, a percentage or a position)
     */
    public long getTimeOffsetUs() {
        return timeOffsetUs;
    }

    public String getBreakType() {
        return breakType;
    }

    public String getBreakId() {
        return breakId;
    }

    public String getRepeatAfter() {
        return repeatAfter;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    /**
     * @return the VAST document of the {@code AdSource}, if it holds one
     */
    public VASTData getVastData() {
        return vastData;
    }

    public String getAdTagUri() {
        return adTagUri;
    }

    public String getCustomAdData() {
        return customAdData;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public AdBreak(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "AdBreak";
        // breakId and repeatAfter are kept as raw strings without further checks. Any other
        // attribute goes to processUnexpectedAttribute.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            switch (name) {
                case "timeOffset":
                    timeOffset = value;
                    break;
                case "breakType":
                    breakType = value;
                    break;
                case "breakId":
                    breakId = value;
                    break;
                case "repeatAfter":
                    repeatAfter = value;
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }

        // Both values go in even when null, so checkRequiredAttributes is handed any that are
        // missing. The tests below call methods on timeOffset, so it must be non-null by then.
        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("timeOffset", timeOffset);
        requiredAttributes.put("breakType", breakType);
        checkRequiredAttributes(requiredAttributes);

        // "start" becomes 0. "end", a value starting with "#" and one ending with "%" (for example
        // "50%") keep -1. Anything else, such as a clock-style offset, goes to validateDurationUs,
        // and its result is stored as the offset in microseconds.
        if (timeOffset.equals("start")) {
            timeOffsetUs = 0;
        } else if (!timeOffset.equals("end") && !timeOffset.startsWith("#") && !timeOffset.endsWith("%")) {
            timeOffsetUs = validateDurationUs(element, "timeOffset", timeOffset);
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            switch (name) {
                case "AdSource":
                    // Called with the parser on the AdSource start tag. It returns only after
                    // finish for AdSource, so the next getNextElementEvent moves on to the
                    // following sibling.
                    parseAdSource();
                    break;
                case "TrackingEvents":
                    processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
                    break;
                case "Extensions":
                    extensions = getElement(name, Extensions.class, extensions);
                    break;
                default:
                    processUnexpectedElement(name);
                    break;
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, element);
    }

    /**
     * Unlike parse, attributes other than id are skipped here without a call to
     * processUnexpectedAttribute. Every AdSource child is read into the same fields of this
     * AdBreak.
     */
    private void parseAdSource() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (xpp.getAttributeName(i).equals("id")) {
                adSourceId = xpp.getAttributeValue(i);
            }
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            switch (name) {
                case "VASTAdData":
                // Both element names are parsed as VASTData and share the one vastData field.
                case "VASTData":
                    vastData = getElement(name, VASTData.class, vastData);
                    break;
                case "AdTagURI":
                    adTagUri = getElement(name, adTagUri);
                    break;
                case "CustomAdData":
                    customAdData = getElement(name, customAdData);
                    break;
                default:
                    processUnexpectedElement(name);
                    break;
            }
            eventType = getNextElementEvent();
        }

        // Closes the AdSource with the event that ended the loop, before control returns to the
        // loop in parse.
        finish(eventType, "AdSource");
    }
}
