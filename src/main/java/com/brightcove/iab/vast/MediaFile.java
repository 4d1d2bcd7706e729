/*
 * Parses a media file element. It copies each known attribute into a string field, checks that
 * delivery, type, width and height were present, then reads the element text as the media location
 * and validates it as a URI. All attribute values are kept as raw strings with no numeric
 * conversion.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaFile extends XppBase {

    private String delivery;
    private String type;
    private String width;
    private String height;
    private String codec;
    private String id;
    private String bitRate;
    private String minBitRate;
    private String maxBitRate;
    private String scalable;
    private String maintainAspectRatio;
    private String apiFramework;
    /**
     * Raw text content of the element; textAsUri holds its validated URI form, or null when the
     * text is empty.
     */
    private String text;
    private URI textAsUri;

    public String getDelivery() {
        return delivery;
    }

    public String getType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getCodec() {
        return codec;
    }

    public String getId() {
        return id;
    }

    public String getBitRate() {
        return bitRate;
    }

    public String getMinBitRate() {
        return minBitRate;
    }

    public String getMaxBitRate() {
        return maxBitRate;
    }

    public String getScalable() {
        return scalable;
    }

    public String getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public String getText() {
        return text;
    }

    public URI getTextAsUri() {
        return textAsUri;
    }

    public MediaFile(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        // This loop must come before the text is read, because XmlPullParser exposes attributes
        // only on the start tag.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            switch (name) {
                case "delivery":
                    this.delivery = value;
                    break;
                case "type":
                    this.type = value;
                    break;
                case "width":
                    this.width = value;
                    break;
                case "height":
                    this.height = value;
                    break;
                case "codec":
                    this.codec = value;
                    break;
                case "id":
                    this.id = value;
                    break;
                // The XML attribute names are bitrate, minBitrate and maxBitrate, stored in the
                // camel-cased fields.
                case "bitrate":
                    this.bitRate = value;
                    break;
                case "minBitrate":
                    this.minBitRate = value;
                    break;
                case "maxBitrate":
                    this.maxBitRate = value;
                    break;
                case "scalable":
                    this.scalable = value;
                    break;
                case "maintainAspectRatio":
                    this.maintainAspectRatio = value;
                    break;
                case "apiFramework":
                    this.apiFramework = value;
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }

        // The map is built after the loop, so each entry holds the value found, or null for an
        // attribute that never appeared; all four names go to checkRequiredAttributes together.
        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("delivery", delivery);
        requiredAttributes.put("type", type);
        requiredAttributes.put("width", width);
        requiredAttributes.put("height", height);
        checkRequiredAttributes(requiredAttributes);

        // The returned event code is kept for finish, which is called once the text has been read.
        int eventCode = getNextTextEvent();
        text = getXppText();
        // Empty text skips URI validation and leaves textAsUri null, so callers must check for
        // null.
        if (!text.isEmpty()) {
            textAsUri = validateUri("MediaFile", text);
        } else {
            textAsUri = null;
        }
        finish(eventCode, "MediaFile");
    }
}
