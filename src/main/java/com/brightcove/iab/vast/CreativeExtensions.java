package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a {@code CreativeExtensions} element.  The content of each {@code CreativeExtension} is
 * free form and is passed over; its {@code type} is kept.
 */
public class CreativeExtensions extends XppBase {
    private List<String> typeList = new ArrayList<>();

    /**
     * @return the {@code type} attribute of each {@code CreativeExtension}, null where there is none
     */
    public List<String> getTypeList() {
        return typeList;
    }

    public CreativeExtensions(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("CreativeExtension")) {
                // Read while the parser is on the start tag, before skipping. This gives one entry
                // per CreativeExtension, in order, which is null when the attribute is absent.
                typeList.add(xpp.getAttributeValue(null, "type"));
                skipContent();
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "CreativeExtensions");
    }

    /**
     * Starts on a CreativeExtension start tag and stops on its end tag, whatever it holds. Read
     * errors and a truncated document throw in either mode.
     */
    private void skipContent() throws XmlPullParserException {
        try {
            int depth = 1;
            while (depth > 0) {
                int eventType = xpp.next();
                if (eventType == XmlPullParser.START_TAG) {
                    depth++;
                } else if (eventType == XmlPullParser.END_TAG) {
                    depth--;
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    throwException("Unexpected end of document in <CreativeExtension>.");
                }
            }
        } catch (IOException e) {
            throwException("Could not read <CreativeExtension>.", e);
        }
    }
}
