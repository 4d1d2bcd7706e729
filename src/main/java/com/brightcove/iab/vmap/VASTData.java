/*
 * Parses the body of a VAST-data wrapper. It reads the next element event and hands a <VAST> start
 * tag to getElement to build a VAST object, reports any other element through throwException, and
 * then passes the next event to finish under the name VASTData.
 */
package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.VAST;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VASTData extends XppBase {

    private VAST vAST;

    public VAST getVAST() {
        return vAST;
    }

    public VASTData(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        final int xmlPullParserEvent = getNextElementEvent();
        // When the first event is not a start tag, no VAST is built and getVAST returns null.
        if (xmlPullParserEvent == XmlPullParser.START_TAG) {
            final String name = xpp.getName();
            if (name.equals("VAST")) {
                vAST = getElement("VAST", VAST.class, vAST);
            } else {
                throwException(String.format("Unexpected element: <%s>", name), null);
            }
        }
        finish(getNextElementEvent(), "VASTData");
    }
}
