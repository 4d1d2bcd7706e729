/*
 * Reads a thumbnail element whose attributes give type, width, height and bandwidth and whose text
 * content is the URL. parse lower-cases each attribute name, maps it to an index and stores the
 * value, with numeric attributes converted by getIntegerValue. It then reads the text event,
 * stores it as url and passes that event to finish under TAG.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThumbnailURL extends XppBase {

    public static final String TAG = "thumbnailURL";
    /**
     * The attribute constants are lower case because attribute names are lower-cased before
     * matching.
     */
    private static final String TYPE = "type";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String BANDWIDTH = "bandwidth";

    private String type;

    public String getType() {
        return type;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * width, height and bandwidth stay 0 when their attribute is absent and become -1 when it is
     * present but not a valid integer.
     */
    private int width;

    public int getWidth() {
        return width;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    private int bandwidth;

    public int getBandwidth() {
        return bandwidth;
    }

    public ThumbnailURL(final XmlPullParser xpp) {
        super(xpp);
        attributeNameList.addAll(
                Arrays.asList(TYPE, WIDTH, HEIGHT, BANDWIDTH)
        );
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            // Lower-casing lets "Width" or "WIDTH" match WIDTH; an unknown attribute is reported
            // under its lower-cased name.
            String fieldName = xpp.getAttributeName(i).toLowerCase();
            String fieldValue = xpp.getAttributeValue(i);
            int fieldIndex;
            switch (fieldName) {
                case TYPE:
                    fieldIndex = 0;
                    break;
                case WIDTH:
                    fieldIndex = 1;
                    break;
                // Indices follow field order (height 2, bandwidth 3) even though the cases are
                // listed out of that order.
                case BANDWIDTH:
                    fieldIndex = 3;
                    break;
                case HEIGHT:
                    fieldIndex = 2;
                    break;
                default:
                    fieldIndex = -1;
                    break;
            }

            switch (fieldIndex) {
                case 0:
                    type = fieldValue;
                    break;
                case 1:
                    width = getIntegerValue(fieldValue);
                    break;
                case 2:
                    height = getIntegerValue(fieldValue);
                    break;
                case 3:
                    bandwidth = getIntegerValue(fieldValue);
                    break;
                default:
                    processUnexpectedAttribute(fieldName);
                    break;
            }
        }

        // The attribute loop must come first, while the parser is still on the start tag, because
        // XmlPullParser exposes attributes only on START_TAG events.
        int eventType = getNextTextEvent();
        url = getXppText();
        finish(eventType, TAG);
    }

    /**
     * "640" gives 640, while "640px", "" or null give -1. A value outside the int range also gives
     * -1, because parseInt throws NumberFormatException.
     */
    private int getIntegerValue(final String value) {
        int integerValue = -1;
        try {
            integerValue = Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            /* IGNORED */
        }
        return integerValue;
    }
}
