/*
 * Parses a resource element that carries JavaScript. It reads the apiFramework and browserOptional
 * attributes, then hands the rest of the element to the inherited resource parsing.
 */
package com.brightcove.iab.vast;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JavaScriptResource extends BaseResource {

    /**
     * Holds the simple class name, JavaScriptResource, which getElementName returns as the element
     * name.
     */
    public static final String TAG = JavaScriptResource.class.getSimpleName();

    private String apiFramework;
    protected boolean browserOptional;

    public String getApiFramework() {
        return apiFramework;
    }

    public boolean isBrowserOptional() {
        return browserOptional;
    }

    public JavaScriptResource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public String getElementName() {
        return TAG;
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        // Attributes are read first because XmlPullParser exposes them only while it sits on the
        // start tag; any other attribute name goes to processUnexpectedAttribute.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            switch (name) {
                case "apiFramework":
                    this.apiFramework = value;
                    break;
                case "browserOptional":
                    // Boolean.parseBoolean yields true only for "true" in any letter case; any
                    // other value, and an absent attribute, leave the field false.
                    this.browserOptional = Boolean.parseBoolean(value);
                    break;
                default:
                    processUnexpectedAttribute(name);
                    break;
            }
        }

        super.parse();
    }
}
