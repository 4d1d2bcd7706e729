/*
 * Collects the Verification children of this element into a list in the order they appear. Any
 * other child tag goes to processUnexpectedElement. finish then closes the element.
 */
package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdVerifications extends XppBase {
    public final static String TAG = AdVerifications.class.getSimpleName();

    /**
     * Filled only by processInlineElementList; stays empty when no Verification tag appears.
     */
    private List<Verification> verifications = new ArrayList<>();

    /**
     * Represents the list of {@code Verification} elements.
     *
     * @return The list of {@link Verification} elements
     */
    public List<Verification> getVerifications() {
        return verifications;
    }

    public AdVerifications(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();

        // The first event that is not START_TAG ends the loop and is passed to finish.
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (Verification.TAG.equals(name)) {
                processInlineElementList(name, Verification.class, verifications);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, TAG);
    }
}
