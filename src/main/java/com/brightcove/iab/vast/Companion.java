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
 * Represents a {@code Companion} element.
 */
public class Companion extends XppBase {
    /**
     * Each size attribute is kept twice: the raw string and the int returned by validateInt.
     */
    private String id;
    private String width;
    /**
     * The int sizes stay 0 when their attribute is absent, because processAttributes sets them
     * only when the attribute is present.
     */
    private int widthAsInt;
    private String height;
    private int heightAsInt;
    private String assetWidth;
    private int assetWidthAsInt;
    private String assetHeight;
    private int assetHeightAsInt;
    private String expandedWidth;
    private int expandedWidthAsInt;
    private String expandedHeight;
    private int expandedHeightAsInt;

    private String adSlotId;
    private String apiFramework;

    /**
     * At most one of the three resource types is expected. The "resource" union registered in
     * parse covers them.
     */
    private StaticResource staticResource;
    private IFrameResource iFrameResource;
    private HTMLResource htmlResource;
    private CreativeExtensions creativeExtensions;

    private String companionClickThrough;
    private URI companionClickThroughAsUri;
    /**
     * Both lists start empty, so a Companion without these children gives empty lists and not
     * null.
     */
    private List<CompanionClickTracking> companionClickTrackingList = new ArrayList<>();
    private List<Tracking> trackingEvents = new ArrayList<>();
    private AdParameters adParameters;
    private String altText;

    /**
     * Returns the {@code id} attribute of the {@code Companion} element.
     *
     * @return Returns the {@code id} attribute of the {@code Companion} element.
     */
    public String getId() {
        return id;
    }

    /**
     * Returns the {@code width} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code width} attribute of the {@code Companion} element as a {@link String}
     */
    public String getWidth() {
        return width;
    }

    /**
     * Returns the {@code width} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code width} attribute of the {@code Companion} element as an {@code int}
     */
    public int getWidthAsInt() {
        return widthAsInt;
    }

    /**
     * Returns the {@code height} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code height} attribute of the {@code Companion} element as a {@link String}
     */
    public String getHeight() {
        return height;
    }

    /**
     * Returns the {@code height} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code height} attribute of the {@code Companion} element as an {@code int}
     */
    public int getHeightAsInt() {
        return heightAsInt;
    }

    /**
     * Returns the {@code assetWidth} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code assetWidth} attribute of the {@code Companion} element as a {@link String}
     */
    public String getAssetWidth() {
        return assetWidth;
    }

    /**
     * Returns the {@code assetWidth} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code assetWidth} attribute of the {@code Companion} element as an {@code int}
     */
    public int getAssetWidthAsInt() {
        return assetWidthAsInt;
    }

    /**
     * Returns the {@code assetHeight} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code assetHeight} attribute of the {@code Companion} element as a {@link String}
     */
    public String getAssetHeight() {
        return assetHeight;
    }

    /**
     * Returns the {@code assetHeight} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code assetHeight} attribute of the {@code Companion} element as an {@code int}
     */
    public int getAssetHeightAsInt() {
        return assetHeightAsInt;
    }

    /**
     * Returns the {@code expandedWidth} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code expandedWidth} attribute of the {@code Companion} element as a {@link String}
     */
    public String getExpandedWidth() {
        return expandedWidth;
    }

    /**
     * Returns the {@code expandedWidth} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code expandedWidth} attribute of the {@code Companion} element as an {@code int}
     */
    public int getExpandedWidthAsInt() {
        return expandedWidthAsInt;
    }

    /**
     * Returns the {@code expandedHeight} attribute of the {@code Companion} element as a {@link String}.
     *
     * @return The {@code expandedHeight} attribute of the {@code Companion} element as a {@link String}
     */
    public String getExpandedHeight() {
        return expandedHeight;
    }

    /**
     * Returns the {@code expandedHeight} attribute of the {@code Companion} element as an {@code int}.
     *
     * @return The {@code expandedHeight} attribute of the {@code Companion} element as an {@code int}
     */
    public int getExpandedHeightAsInt() {
        return expandedHeightAsInt;
    }

    /**
     * Returns the {@code adSlotId} attribute of the {@code Companion} element.
     *
     * @return The {@code adSlotId} attribute of the {@code Companion} element.
     */
    public String getAdSlotId() {
        return adSlotId;
    }

    /**
     * Returns the {@code apiFramework} attribute of the {@code Companion} element.
     *
     * @return The {@code apiFramework} attribute of the {@code Companion} element.
     */
    public String getApiFramework() {
        return apiFramework;
    }

    /**
     * Returns the {@code StaticResource} element contained within the {@code Companion} element,
     * if one exists.
     *
     * @return The {@code StaticResource} element contained within the {@code Companion} element.
     */
    public StaticResource getStaticResource() {
        return staticResource;
    }

    /**
     * Returns the {@code IFrameResource} element contained within the {@code Companion} element,
     * if one exists.
     *
     * @return The {@code IFrameResource} element contained within the {@code Companion} element.
     */
    public IFrameResource getIFrameResource() {
        return iFrameResource;
    }

    /**
     * Returns the {@code HTMLResource} element contained within the {@code Companion} element,
     * if one exists.
     *
     * @return The {@code HTMLResource} element contained within the {@code Companion} element.
     */
    public HTMLResource getHtmlResource() {
        return htmlResource;
    }

    /**
     * Returns the {@code CreativeExtensions} element contained within the {@code Companion}
     * element, if one exists.
     *
     * @return The {@code CreativeExtensions} element contained within the {@code Companion}
     * element.
     */
    public CreativeExtensions getCreativeExtensions() {
        return creativeExtensions;
    }

    /**
     * Returns the {@code CompanionClickThrough} element contained within the {@code Companion}
     * element, if one exists, as a {@link String} value.
     *
     * @return The {@code CompanionClickThrough} element contained within the {@code Companion}
     * element as a {@link String}.
     */
    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    /**
     * Returns the {@code CompanionClickThrough} element contained within the {@code Companion}
     * element, if one exists, as an {@link URI} value.
     *
     * @return The {@code CompanionClickThrough} element contained within the {@code Companion}
     * element as an {@link URI}.
     */
    public URI getCompanionClickThroughAsUri() {
        return companionClickThroughAsUri;
    }

    /**
     * Returns the {@code AltText} element contained within the {@code Companion}
     * element, if one exists.
     *
     * @return The {@code AltText} element contained within the {@code Companion}
     * element.
     */
    public String getAltText() {
        return altText;
    }

    /**
     * Returns the {@code AdParameters} element contained within the {@code Companion}
     * element, if one exists.
     *
     * @return The {@code AdParameters} element contained within the {@code Companion}
     * element.
     */
    public AdParameters getAdParameters() {
        return adParameters;
    }

    public Companion(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * Returns the list of {@code CompanionClickTracking} elements contained within the
     * {@code Companion} element.
     *
     * @return The list of {@code CompanionClickTracking} elements contained within the
     * {@code Companion} element.
     */
    public List<CompanionClickTracking> getCompanionClickTrackingList() {
        return companionClickTrackingList;
    }

    /**
     * Returns the list of {@code Tracking} elements contained within the {@code Companion} element.
     *
     * @return The list of {@code Tracking} elements contained within the {@code Companion} element.
     */
    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    /**
     * The order of steps matters. Attributes are read first, then the required check uses the
     * fields they set, then the union is registered before any child can need it.
     */
    @Override
    protected final void parse() throws XmlPullParserException {
        String element = "Companion";

        processAttributes(element);

        // A missing width or height goes into the map as null, which HashMap allows, so
        // checkRequiredAttributes sees every required name.
        Map<String, String> requiredFieldMap = new HashMap<>();
        requiredFieldMap.put("width", width);
        requiredFieldMap.put("height", height);
        checkRequiredAttributes(requiredFieldMap);

        String resourceElementName = "resource";
        // StaticResource, IFrameResource and HTMLResource are grouped under the name "resource".
        // This must happen before the loop, because each resource branch refers to that name.
        registerUnionElements(resourceElementName,
                "StaticResource",
                "IFrameResource",
                "HTMLResource");

        // Children may come in any order. The loop ends at the first event that is not a start
        // tag.
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("StaticResource")) {
                // All three resource branches pass the same union name, so they are handled as one
                // group and not separately.
                staticResource = getElementUnion(resourceElementName, name, StaticResource.class);
            } else if (name.equals("IFrameResource")) {
                iFrameResource = getElementUnion(resourceElementName, name, IFrameResource.class);
            } else if (name.equals("HTMLResource")) {
                htmlResource = getElementUnion(resourceElementName, name, HTMLResource.class);
            } else if (name.equals("CreativeExtensions")) {
                creativeExtensions = getElement(name, CreativeExtensions.class, creativeExtensions);
            } else if (name.equals("CompanionClickThrough")) {
                // The click-through text is passed to validateUri with no empty check. Its errors
                // name the Companion element.
                companionClickThrough = getElement(name, companionClickThrough);
                companionClickThroughAsUri = validateUri(element, companionClickThrough);
            } else if (name.equals("CompanionClickTracking")) {
                // CompanionClickTracking elements sit directly under Companion and are added one
                // by one in document order.
                processInlineElementList(name, CompanionClickTracking.class, companionClickTrackingList);
            } else if (name.equals("AltText")) {
                altText = getElement(name, altText);
            } else if (name.equals("AdParameters")) {
                adParameters = getElement(name, AdParameters.class, adParameters);
            } else if (name.equals("TrackingEvents")) {
                // TrackingEvents is a wrapper element, and each Tracking child inside it is added
                // to trackingEvents.
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else {
                // An unknown child throws, while an unknown attribute only goes to
                // processUnexpectedAttribute.
                throwException(String.format("Unexpected element enountered: <%s>", name));
            }
            eventType = getNextElementEvent();
        }

        // This gets the event that ended the loop.
        finish(eventType, element);
    }

    /**
     * width and height pass true to validateInt, and the asset and expanded sizes pass false. This
     * matches width and height being the only attributes checked as required in parse.
     */
    private void processAttributes(String element) throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("width")) {
                width = value;
                // The string is stored before validation, so getWidth returns the raw text as
                // written.
                widthAsInt = validateInt(element, name, value, true);
            } else if (name.equals("height")) {
                height = value;
                heightAsInt = validateInt(element, name, value, true);
            } else if (name.equals("assetWidth")) {
                assetWidth = value;
                assetWidthAsInt = validateInt(element, name, value, false);
            } else if (name.equals("assetHeight")) {
                assetHeight = value;
                assetHeightAsInt = validateInt(element, name, value, false);
            } else if (name.equals("expandedWidth")) {
                expandedWidth = value;
                expandedWidthAsInt = validateInt(element, name, value, false);
            } else if (name.equals("expandedHeight")) {
                expandedHeight = value;
                expandedHeightAsInt = validateInt(element, name, value, false);
            } else if (name.equals("adSlotId")) {
                adSlotId = value;
            } else if (name.equals("apiFramework")) {
                apiFramework = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }
    }
}
