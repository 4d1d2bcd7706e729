package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This is the top-level object for a VAST document.
 */
public class VAST extends XppBase {
    private String version;
    private List<Ad> adList = new ArrayList<Ad>();

    public String getVersion() {
        return version;
    }

    /**
     * @param text xml document in text form
     * @throws XmlPullParserException
     */
    public VAST(String text) throws XmlPullParserException {
        super(getParser(text));
    }

    public VAST(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * @return an {@link List} of {@link Ad}s
     */
    public List<Ad> getAdList() {
        return adList;
    }

    /**
     * Use this when the document is in START_DOCUMENT state, i.e. was not previously
     * parsed.
     * @throws XmlPullParserException
     */
    public void parseDocument() throws XmlPullParserException {
        // Ensure the state is correct.
        if (xpp.getEventType() != XmlPullParser.START_DOCUMENT) {
            // Only a parser that has not yet advanced can be used here.
            throwException("Document is not in start state.");
        }

        // The root element must be <VAST>.
        int event = getNextElementEvent();
        if (event == XmlPullParser.START_TAG) {
            final String name = xpp.getName();
            if (!xpp.getName().equals("VAST")) {
                throwException(String.format("Invalid <VAST> document: did not start well.  " +
                                             "Expected <VAST>, found: <%s>.", name));
            }
        } else {
            throwException("Invalid <VAST> document: did not start well.");
        }

        // Runs with the parser on the <VAST> start tag, which parse() needs in order to read its
        // attributes.
        parse();

        // Double check the ending state.
        event = getNextElementEvent();
        if (event != XmlPullParser.END_DOCUMENT) {
            throwException("Document is not in end state.");
        }
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String ns = xpp.getAttributeNamespace(i);
            String attr = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            if (attr.equals("version")) {
                this.version = value;
            } else {
                // Attributes in other namespaces are ignored silently. Only those in the element's
                // own namespace are reported.
                if (xpp.getNamespace().equals(ns)) {
                    processUnexpectedAttribute(attr);
                }
            }
        }

        // A missing version or one other than "3.0" is only logged, and parsing continues.
        if (version == null) {
            logSpecViolation("The <VAST> version=3.0 attribute is missing.");
        } else if (!version.equals("3.0")) {
            logSpecViolation(String.format("This implementation does not support version %s.  Continuing anyway.",
                                           version));
        }

        int event = getNextElementEvent();
        while (event == XmlPullParser.START_TAG) {
            final String name = xpp.getName();
            if (name.equals("Ad")) {
                // Parse an Ad and append it to the list.
                Ad ad = getElement("Ad", Ad.class, null);
                adList.add(ad);
            } else {
                processUnexpectedElement(name);
            }

            event = getNextElementEvent();
        }

        finish(event, "VAST");
    }
}
