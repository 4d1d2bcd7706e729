package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an impression of an ad required by the SSAI standard.
 */
public class UnicornImpression extends XppBase {
    // Attributes
    private String url;
    private URI urlAsUri;
    private String time;
    private int timeAsInt;

    /**
     * Returns the {@code url} attribute of the {@code UnicornImpression} element.
     *
     * @return Returns the {@code url} attribute of the {@code UnicornImpression} element as a {@link String}.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the {@code url} attribute of the {@code UnicornImpression} element as a {@link URI}.
     *
     * @return Returns the {@code url} attribute of the {@code UnicornImpression} element as a {@link URI}.
     */
    public URI getUrlAsUri() {
        return urlAsUri;
    }

    /**
     * Returns the {@code time} attribute of the {@code UnicornImpression} element as a {@link String}.
     *
     * @return Returns the {@code time} attribute of the {@code UnicornImpression} element.
     */
    public String getTime() {
        return time;
    }

    /**
     * Returns the {@code time} attribute of the {@code UnicornImpression} element as an {@code int}.
     *
     * @return Returns the {@code time} attribute of the {@code UnicornImpression} element as an {@code int}.
     */
    public int getTimeAsInt() {
        return timeAsInt;
    }

    public UnicornImpression(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * Only the attributes are read, and no child elements. Both attributes must be present, and
     * url must come first and time second. Any other count, name or order is rejected.
     */
    @Override
    protected final void parse() throws XmlPullParserException {
        // In addition to being able to identify a UnicornImpression by the tags it contains,
        // it can also be identified by its unique combination of attributes

        String element = "UnicornImpression";
        if (xpp.getAttributeCount() != 2 || !xpp.getAttributeName(0).equals("url") || !xpp.getAttributeName(1).equals("time")) {
            throwException("There must be two, and only two attributes: \"url\" and \"time\".", null);
        } else {
            url = xpp.getAttributeValue(0);
            // An empty url gives a null URI and skips URI validation.
            urlAsUri = url == null || url.isEmpty() ?
                    null : validateUri(element, url);

            time = xpp.getAttributeValue(1);
            // -1 means an empty time, so time="" gives -1 while time="5" gives 5.
            timeAsInt = time == null || time.isEmpty() ?
                    -1 : validateInt(element, "time", time, true);
        }

        finish("Impression");
    }
}
