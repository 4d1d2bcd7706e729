/*
 * Parses a VAST Icon element. One pass over the attributes stores or validates each one, and
 * afterwards the four required attributes are checked together. The child loop then fills one
 * member of a three-way resource union plus the view tracking URLs. IconClicks is a nested wrapper
 * read by parseIconClicks, which consumes its children and end tag before control returns to the
 * main loop.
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

/**
 * Represents an {@code Icon} element of a {@code Linear} (e.g. an AdChoices icon).
 */
public class Icon extends XppBase {
    // Attributes
    private String program;
    private int width;
    private int height;
    private String xPosition;
    private String yPosition;
    /**
     * Stays -1 when the attribute is absent. Otherwise it holds microseconds or a bare percentage:
     * "00:00:05.5" pads the fraction to 500 and gives 5,000,000 + 500,000 = 5,500,000, while "25%"
     * gives 25.
     */
    private long durationUs = -1;
    private long offsetUs = -1;
    private String apiFramework;

    // Elements
    private StaticResource staticResource;
    private IFrameResource iFrameResource;
    private HTMLResource htmlResource;
    private String iconClickThrough;
    private URI iconClickThroughAsUri;
    private List<String> iconClickTrackingList = new ArrayList<>();
    private List<String> iconViewTrackingList = new ArrayList<>();

    public String getProgram() {
        return program;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getXPosition() {
        return xPosition;
    }

    public String getYPosition() {
        return yPosition;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getOffsetUs() {
        return offsetUs;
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

    public String getIconClickThrough() {
        return iconClickThrough;
    }

    public URI getIconClickThroughAsUri() {
        return iconClickThroughAsUri;
    }

    public List<String> getIconClickTrackingList() {
        return iconClickTrackingList;
    }

    public List<String> getIconViewTrackingList() {
        return iconViewTrackingList;
    }

    public Icon(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "Icon";
        // The raw strings are kept for the required check, because width and height stay 0 when
        // their attribute is absent and 0 cannot show absence.
        String widthValue = null;
        String heightValue = null;
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            switch (name) {
                case "program":
                    program = value;
                    break;
                case "width":
                    widthValue = value;
                    // Required, so an empty or non-numeric value throws whatever the strict
                    // setting; "16" gives 16.
                    width = validateInt(element, name, value, true);
                    break;
                case "height":
                    heightValue = value;
                    height = validateInt(element, name, value, true);
                    break;
                case "xPosition":
                    xPosition = value;
                    break;
                case "yPosition":
                    yPosition = value;
                    break;
                case "duration":
                    durationUs = validateDurationUs(element, name, value);
                    break;
                case "offset":
                    offsetUs = validateDurationUs(element, name, value);
                    break;
                case "apiFramework":
                    apiFramework = value;
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }

        // Any entry that is null or empty is reported in one exception, whatever the strict
        // setting, with the names sorted. For example, a missing height and xPosition are listed
        // as [height, xPosition].
        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("width", widthValue);
        requiredAttributes.put("height", heightValue);
        requiredAttributes.put("xPosition", xPosition);
        requiredAttributes.put("yPosition", yPosition);
        checkRequiredAttributes(requiredAttributes);

        // Registered before the loop so getElementUnion accepts these names. A second resource of
        // any kind is a spec violation, but outside strict mode it is still parsed and stored, so
        // StaticResource followed by HTMLResource leaves both fields set.
        registerUnionElements("resource", "StaticResource", "IFrameResource", "HTMLResource");
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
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
                case "IconClicks":
                    parseIconClicks();
                    break;
                case "IconViewTracking":
                    // The cast picks the String overload of getElement. With null as the current
                    // value, repeats are never flagged: each trimmed text is appended in document
                    // order.
                    iconViewTrackingList.add(getElement(name, (String) null));
                    break;
                default:
                    processUnexpectedElement(name);
                    break;
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, element);
    }

    private void parseIconClicks() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("IconClickThrough")) {
                // Passing the current value flags a second IconClickThrough; the later one
                // replaces it, and the URI is recomputed from it.
                iconClickThrough = getElement(name, iconClickThrough);
                iconClickThroughAsUri = validateUri("Icon", iconClickThrough);
            } else if (name.equals("IconClickTracking")) {
                iconClickTrackingList.add(getElement(name, (String) null));
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }
        // Leaves the parser on </IconClicks>, so the main loop's next getNextElementEvent reaches
        // the following sibling of Icon.
        finish(eventType, "IconClicks");
    }
}
