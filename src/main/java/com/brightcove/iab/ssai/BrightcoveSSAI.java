/*
 * Holds the attributes of a Brightcove server-side ad insertion extension element: ttl, content
 * URI, content and payload lengths, context id and content type. parse reads every attribute on
 * the current start tag, stores the known ones and reports the rest, then converts both length
 * strings to microseconds. It ends by calling finish with the subclass's extension name.
 * Subclasses supply only getExtensionName, since parse is final. A length that is absent or
 * unparseable stays at Long.MAX_VALUE, which getContentlengthAsPosition turns into -1.
 */
package com.brightcove.iab.ssai;

import android.util.Log;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BrightcoveSSAI extends XppBase {
    private static final String TAG = BrightcoveSSAI.class.getSimpleName();
    /**
     * Microsecond form of contentLength, set only at the end of parse; Long.MAX_VALUE means no
     * usable length was found.
     */
    private long contentLengthUs;
    private long payloadLengthUs;

    protected String ttl;

    public String getTtl() {
        return ttl;
    }

    private String contentUri;
    private String contentLength;
    private String payloadLength;
    private String contextId;
    private String contentType;

    public String getContentLength() {
        return contentLength;
    }

    public long getContentLengthUs() {
        return contentLengthUs;
    }

    public long getPayloadLengthUs() {
        return payloadLengthUs;
    }

    BrightcoveSSAI(final XmlPullParser xpp) {
        super(xpp);
        // Adds the six attribute names that the parse switch accepts to the base class's
        // attributeNameList.
        attributeNameList.addAll(
                Arrays.asList(
                        "ttl",
                        "contenturi",
                        "contentlength",
                        "payloadlength",
                        "contextid",
                        "contenttype")
        );
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String fieldName = xpp.getAttributeName(i);
            String fieldValue = xpp.getAttributeValue(i);
            int fieldIndex;
            // Names are matched exactly and in lower case, so a mixed-case spelling such as
            // "contentUri" falls to the default branch and is reported as unexpected.
            switch (fieldName) {
                case "ttl":
                    fieldIndex = 0;
                    break;
                case "contenturi":
                    fieldIndex = 1;
                    break;
                case "contentlength":
                    fieldIndex = 2;
                    break;
                case "payloadlength":
                    fieldIndex = 3;
                    break;
                case "contextid":
                    fieldIndex = 4;
                    break;
                case "contenttype":
                    fieldIndex = 5;
                    break;
                default:
                    fieldIndex = -1;
                    break;
            }

            // The first switch turns the name into an index and this one stores the value. Each
            // index writes one field, so a repeated attribute keeps its last value.
            switch (fieldIndex) {
                case 0:
                    ttl = fieldValue;
                    break;
                case 1:
                    contentUri = fieldValue;
                    break;
                case 2:
                    contentLength = fieldValue;
                    break;
                case 3:
                    payloadLength = fieldValue;
                    break;
                case 4:
                    contextId = fieldValue;
                    break;
                case 5:
                    contentType = fieldValue;
                    break;
                default:
                    processUnexpectedAttribute(fieldName);
                    break;
            }
        }

        // Runs after the loop so both conversions see the final attribute values; an absent
        // attribute leaves its string null and its microsecond value at Long.MAX_VALUE.
        contentLengthUs = calculateLengthUs(contentLength);
        payloadLengthUs = calculateLengthUs(payloadLength);

        finish(getExtensionName());
    }

    /**
     * Converts a seconds string to microseconds by trying, in order, exactly four fraction digits,
     * exactly three fraction digits, then a leading integer. For example, "12.3456" gives
     * 12*1,000,000 + 3456*100 = 12,345,600, and "12.345" gives 12,345,000. "12.5" matches neither
     * fraction pattern, so only the leading "12" is used, giving 12,000,000 with the fraction
     * dropped. Null, empty or input without leading digits returns Long.MAX_VALUE.
     */
    private long calculateLengthUs(final String duration) {
        long durationUs = Long.MAX_VALUE;
        if ((duration != null) && (duration.length() > 0)) {
            try {
                Pattern msPattern = Pattern.compile("(\\d+)\\.(\\d{4})");
                Matcher msMatcher = msPattern.matcher(duration);
                if (msMatcher.matches()) {
                    durationUs = Long.parseLong(msMatcher.group(1)) * 1000000L;
                    durationUs += Long.parseLong(msMatcher.group(2)) * 100L;
                } else {
                    msPattern = Pattern.compile("(\\d+)\\.(\\d{3})");
                    msMatcher = msPattern.matcher(duration);
                    if (msMatcher.matches()) {
                        durationUs = Long.parseLong(msMatcher.group(1)) * 1000000L;
                        durationUs += Long.parseLong(msMatcher.group(2)) * 1000L;
                    } else {
                        Pattern secsPattern = Pattern.compile("(\\d+)");
                        Matcher secsMatcher = secsPattern.matcher(duration);
                        // lookingAt only needs digits at the start, so trailing text is ignored:
                        // "30s" gives 30,000,000.
                        if (secsMatcher.lookingAt()) {
                            durationUs = Long.parseLong(secsMatcher.group(1)) * 1000000L;
                        }
                    }
                }
            } catch (Exception e) {
                // Long.parseLong throws before durationUs is assigned, for example on a digit run
                // too long for a long, so after logging the result is still Long.MAX_VALUE.
                Log.w(TAG, "There was a problem parsing the string duration " + duration, e);
            }
        }
        return durationUs;
    }

    /**
     * Converts the content length to whole milliseconds as an int, for example 12,345,600 µs
     * becomes 12,345; the Long.MAX_VALUE marker becomes -1.
     */
    public int getContentlengthAsPosition() {
        return contentLengthUs == Long.MAX_VALUE ? -1 : ((int) (contentLengthUs / 1000));
    }

    /**
     * Element name handed to finish at the end of parse; DynamicDeliverySSAI returns "Brightcove".
     */
    protected abstract String getExtensionName();

    public String getContentUri() {
        return contentUri;
    }

    /**
     * This and the other lower-case getters below are deprecated aliases that delegate to the
     * camel-case getters.
     */
    @Deprecated
    public String getContenturi() {
        return getContentUri();
    }

    public String getPayloadLength() {
        return payloadLength;
    }

    @Deprecated
    public String getPayloadlength() {
        return getPayloadLength();
    }

    public String getContextId() {
        return contextId;
    }

    @Deprecated
    public String getContextid() {
        return getContextId();
    }

    public String getContentType() {
        return contentType;
    }

    @Deprecated
    public String getContenttype() {
        return getContentType();
    }
}
