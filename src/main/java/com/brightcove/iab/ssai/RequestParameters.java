/*
 * Rejects a request parameters element: parse consists of a single throwException call naming the
 * element, so this class never adds to parameterList.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestParameters extends XppBase {
    private List<Parameter> parameterList = new ArrayList<>();

    public List<Parameter> getParameterList() {
        return parameterList;
    }

    public RequestParameters(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        throwException(String.format("Unsupported <Extensions> element: <%s>.", xpp.getName()), null);
    }
}
