package com.brightcove.iab.vast;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Children shared by ad types. The lists start empty, so ads without Impression or Creatives give
 * empty lists.
 */
public abstract class BaseAd extends XppBase {
    // Elements
    private String adSystem;
    private String error;
    private URI errorAsUri;
    private List<Impression> impressionList = new ArrayList<>();
    private List<Creative> creatives = new ArrayList<>();
    private Extensions extensions;

    /**
     * Represents the {@code AdSystem} element as a {@link String}.
     *
     * @return The {@code AdSystem} element as a {@link String}.
     */
    public String getAdSystem() {
        return adSystem;
    }

    /**
     * Represents the {@code Error} element as a {@link String}.
     *
     * @return The {@code Error} element as a {@link String}.
     */
    public String getError() {
        return error;
    }

    /**
     * Represents the {@code Error} element as a {@link URI}.
     *
     * @return The {@code Error} element as a {@link URI}.
     */
    public URI getErrorAsUri() {
        return errorAsUri;
    }

    public BaseAd(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * Represents the list of {@code Impression} elements as a {@link List} of {@link Impression}
     * instances.
     *
     * @return The {@code Impression} list.
     */
    public List<Impression> getImpressionList() {
        return impressionList;
    }

    /**
     * Represents the list of {@code Creative} elements as a {@link List} of {@link Creative} instances.
     *
     * @return The {@code Creative} list.
     */
    public List<Creative> getCreatives() {
        return creatives;
    }

    /**
     * Represents the {@code Extensions} element as an {@link Extensions} instance.
     *
     * @return The {@code Extensions} element as an {@link Extensions} instance.
     */
    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * Handles one child. The parser must already be on that child's start tag. element names the
     * parent in URI errors.
     */
    protected void parse(String element) throws XmlPullParserException {
        String name = xpp.getName();
        if (name.equals("AdSystem")) {
            adSystem = getElement(name, adSystem);
        } else if (name.equals("Error")) {
            error = getElement(name, error);
            // Unlike BaseClick, the Error text is passed to validateUri without an empty check.
            errorAsUri = validateUri(element, error);
        } else if (name.equals("Impression")) {
            // Impression elements sit directly under the ad and are added one at a time.
            processInlineElementList("Impression", Impression.class, impressionList);
        } else if (name.equals("Creatives")) {
            // Creatives is a wrapper element, and each of its Creative children is added to
            // creatives.
            processWrappedElementList(name, "Creative", Creative.class, creatives);
        } else if (name.equals("Extensions")) {
            extensions = getElement(name, Extensions.class, extensions);
        } else {
            // An unknown child throws here, while AdVerifications reports it through
            // processUnexpectedElement.
            throwException(String.format("Unexpected element enountered: <%s>", name));
        }
    }
}
