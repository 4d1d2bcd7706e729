/*
 * Reads a key/value pair from the attributes of a parameter element and finishes under the name
 * "parameter", without reading child content.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parameter extends XppBase {
    private String key;

    public String getKey() {
        return key;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public Parameter(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String fieldName = xpp.getAttributeName(i);
            String fieldValue = xpp.getAttributeValue(i);
            // A second key or value attribute calls throwException before the assignment below
            // could overwrite the first. For example, key="a" followed by key="b" reports the
            // current pair (key=a) along with the new attribute's name and value.
            if ((fieldName.equals("key") && key != null) || (fieldName.equals("value") && value != null)) {
                throwException(
                        String.format("Attribute overwrite exception.  Current: key=%s, value=%s; New: key=%s, value=%s",
                                key, value, fieldName, fieldValue));
            }
            if (fieldName.equals("key")) {
                key = fieldValue;
            } else if (fieldName.equals("value")) {
                value = fieldValue;
            } else {
                // Any attribute other than key or value goes to processUnexpectedAttribute.
                processUnexpectedAttribute(fieldName);
            }
        }
        finish("parameter");
    }
}
