/*
 * Parses a VAST Creative element, first its attributes and then its child elements, ending on the
 * Creative end tag. Linear and NonLinearAds form one union, so a creative holding both, or two of
 * either, is a spec violation. Companion children accumulate into companionAds. Unknown attributes
 * and elements follow XppBase's rule of throwing in strict mode and otherwise logging.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a {@code Creative} element: a {@code Linear}, {@code CompanionAds} or {@code NonLinearAds}.
 */
public class Creative extends XppBase {
    // Attributes
    private String id;
    private String sequence;
    private int sequenceAsInt;
    private String adId;
    private String apiFramework;

    // Elements
    private Linear linear;
    private List<Companion> companionAds = new ArrayList<>();
    private NonLinearAds nonLinearAds;
    private CreativeExtensions creativeExtensions;

    public String getId() {
        return id;
    }

    public String getSequence() {
        return sequence;
    }

    public int getSequenceAsInt() {
        return sequenceAsInt;
    }

    public String getAdId() {
        return adId;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public Linear getLinear() {
        return linear;
    }

    public List<Companion> getCompanionAds() {
        return companionAds;
    }

    public NonLinearAds getNonLinearAds() {
        return nonLinearAds;
    }

    public CreativeExtensions getCreativeExtensions() {
        return creativeExtensions;
    }

    public Creative(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "Creative";
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("sequence")) {
                sequence = value;
            } else if (name.equals("AdID") || name.equals("adId")) {
                adId = value;
            } else if (name.equals("apiFramework")) {
                apiFramework = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }
        // Not required, with -1 as the default: a missing sequence gives -1, and "2" gives 2.
        // "abc" gives -1 after a logged spec violation, or throws in strict mode.
        sequenceAsInt = validateInt(element, "sequence", sequence, false, -1);

        // Must run before the loop, since getElementUnion throws for a name not registered under
        // the union. getElementUnion passes no current value, so only this union check catches a
        // second Linear.
        registerUnionElements("creative", "Linear", "NonLinearAds");
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Linear")) {
                linear = getElementUnion("creative", name, Linear.class);
            } else if (name.equals("NonLinearAds")) {
                nonLinearAds = getElementUnion("creative", name, NonLinearAds.class);
            } else if (name.equals("CompanionAds")) {
                // Several CompanionAds elements all append to the same list.
                processWrappedElementList(name, "Companion", Companion.class, companionAds);
            } else if (name.equals("CreativeExtensions")) {
                creativeExtensions = getElement(name, CreativeExtensions.class, creativeExtensions);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, element);
    }
}
