/*
 * Parses a non-linear creative element. Attributes come first: the width, height and expanded
 * sizes are also validated as integers, and minSuggestedDuration is converted to microseconds.
 * Width and height are then checked as required. Child elements fill the resource fields, the
 * click-through string and URI, a click-tracking list and the ad parameters. Any other child
 * element aborts parsing with an exception. The three resource kinds share one union group name,
 * which is registered before the child loop.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NonLinear extends XppBase {

    private String id;
    private String width;
    /**
     * The integer forms of the size attributes stay 0 when the attribute is absent, since only
     * processAttributes sets them.
     */
    private int widthAsInt;
    private String height;
    private int heightAsInt;
    private String expandedWidth;
    private int expandedWidthAsInt;
    private String expandedHeight;
    private int expandedHeightAsInt;
    private String scalable;
    private String maintainAspectRatio;
    private String minSuggestedDuration;
    /**
     * Stays 0 when minSuggestedDuration is absent.
     */
    private long minSuggestedDurationUs;
    private String apiFramework;

    private StaticResource staticResource;
    private IFrameResource iFrameResource;
    private HTMLResource htmlResource;

    private String nonLinearClickThrough;
    private URI nonLinearClickThroughAsUri;
    private List<NonLinearClickTracking> nonLinearClickTrackingList = new ArrayList<>();

    private AdParameters adParameters;

    public String getId() {
        return id;
    }

    public String getWidth() {
        return width;
    }

    public int getWidthAsInt() {
        return widthAsInt;
    }

    public String getHeight() {
        return height;
    }

    public int getHeightAsInt() {
        return heightAsInt;
    }

    public String getExpandedWidth() {
        return expandedWidth;
    }

    public int getExpandedWidthAsInt() {
        return expandedWidthAsInt;
    }

    public String getExpandedHeight() {
        return expandedHeight;
    }

    public int getExpandedHeightAsInt() {
        return expandedHeightAsInt;
    }

    public String getScalable() {
        return scalable;
    }

    public String getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getMinSuggestedDuration() {
        return minSuggestedDuration;
    }

    public long getMinSuggestedDurationUs() {
        return minSuggestedDurationUs;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public IFrameResource getIFrameResource() {
        return iFrameResource;
    }

    public HTMLResource getHtmlResource() {
        return htmlResource;
    }

    public String getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }

    public URI getNonLinearClickThroughAsUri() {
        return nonLinearClickThroughAsUri;
    }

    public NonLinear(XmlPullParser xpp) {
        super(xpp);
    }

    public List<NonLinearClickTracking> getNonLinearClickTrackingList() {
        return nonLinearClickTrackingList;
    }

    public AdParameters getAdParameters() {
        return adParameters;
    }

    /**
     * Converts {@link #minSuggestedDurationUs microseconds} to milliseconds.
     * @return the minimum suggested duration in milliseconds
     */
    public int getMinSuggestedDurationAsPosition() {
        // Integer division truncates, so 15,000,999 microseconds gives 15000 milliseconds.
        return (int) (minSuggestedDurationUs / 1000L);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        // Must run before any child element is read, because attributes are available only while
        // the parser is on the start tag.
        processAttributes("NonLinear");

        // Width and height are the only required attributes; the map holds null for either one
        // that did not appear.
        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("width", width);
        requiredAttributes.put("height", height);
        checkRequiredAttributes(requiredAttributes);

        // The group key "resource" ties the three resource element names together. Each resource
        // case below passes the same key to getElementUnion, so this registration must come before
        // the loop.
        registerUnionElements("resource", "StaticResource", "IFrameResource", "HTMLResource");

        int event = getNextElementEvent();
        while (event == XmlPullParser.START_TAG) {
            final String name = xpp.getName();

            switch (name) {
                case "StaticResource":
                    staticResource = getElementUnion("resource", name, StaticResource.class);
                    break;
                case "IFrameResource":
                    iFrameResource = getElementUnion("resource", name, IFrameResource.class);
                    break;
                case "HTMLResource":
                    htmlResource = getElementUnion("resource", name, HTMLResource.class);
                    break;
                case "NonLinearClickThrough":
                    // The string is converted to a URI at once, so both fields change together for
                    // each click-through element.
                    nonLinearClickThrough = getElement(name, nonLinearClickThrough);
                    nonLinearClickThroughAsUri = validateUri("NonLinear", nonLinearClickThrough);
                    break;
                case "NonLinearClickTracking":
                    // Each NonLinearClickTracking sibling reaches this case separately and is
                    // processed with the shared list as its target.
                    processInlineElementList(name, NonLinearClickTracking.class, nonLinearClickTrackingList);
                    break;
                case "AdParameters":
                    adParameters = getElement(name, AdParameters.class, adParameters);
                    break;
                default:
                    // The attribute loop reports unknown names through processUnexpectedAttribute,
                    // but an unknown child element here raises an exception and stops parsing.
                    throwException(String.format("Unexpected element enountered: <%s>", name));
                    break;
            }
            event = getNextElementEvent();
        }
        finish(event, "NonLinear");
    }

    private void processAttributes(final String baseElement) throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            switch (name) {
                case "id":
                    this.id = value;
                    break;
                case "width":
                    width = value;
                    // Width and height pass true here, while the expanded sizes pass false; each
                    // case stores both the raw string and its int value.
                    widthAsInt = validateInt(baseElement, name, value, true);
                    break;
                case "height":
                    height = value;
                    heightAsInt = validateInt(baseElement, name, value, true);
                    break;
                case "expandedWidth":
                    expandedWidth = value;
                    expandedWidthAsInt = validateInt(baseElement, name, value, false);
                    break;
                case "expandedHeight":
                    expandedHeight = value;
                    expandedHeightAsInt = validateInt(baseElement, name, value, false);
                    break;
                case "scalable":
                    this.scalable = value;
                    break;
                case "maintainAspectRatio":
                    this.maintainAspectRatio = value;
                    break;
                case "minSuggestedDuration":
                    minSuggestedDuration = value;
                    // The value is converted only when it is non-null; otherwise
                    // minSuggestedDurationUs keeps 0.
                    if (value != null) {
                        minSuggestedDurationUs = validateDurationUs("NonLinear", "minSuggestedDuration", value);
                    }
                    break;
                case "apiFramework":
                    this.apiFramework = value;
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }
    }
}
