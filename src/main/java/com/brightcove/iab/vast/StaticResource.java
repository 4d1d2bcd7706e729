/*
 * Reads a StaticResource element. It takes the creativeType attribute and passes any other
 * attribute to processUnexpectedAttribute. It then checks that creativeType was supplied and
 * leaves the rest of the element to BaseResource's parse.
 */
package com.brightcove.iab.vast;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a {@code StaticResource} element: the URI of an image or script of type {@code creativeType}.
 */
public class StaticResource extends BaseResource {
    // Attributes
    private String creativeType;

    public String getCreativeType() {
        return creativeType;
    }

    public StaticResource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            if (name.equals("creativeType")) {
                creativeType = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // creativeType goes into the map even when it is null, so checkRequiredAttributes is
        // handed the absent value. This check runs before super.parse() reads the rest.
        Map<String, String> requiredAttributes = new HashMap<>();
        requiredAttributes.put("creativeType", creativeType);
        checkRequiredAttributes(requiredAttributes);

        super.parse();
    }
}
