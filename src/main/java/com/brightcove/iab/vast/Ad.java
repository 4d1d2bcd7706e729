package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One Ad element. id and sequence are attributes, and the first child must be InLine or Wrapper.
 */
public class Ad extends XppBase {
    public enum Type {
        UNSUPPORTED, IN_LINE, WRAPPER
    }

    // Attributes
    private String id;
    private String sequence;
    private int sequenceAsInt;

    // Elements (One of these is required)
    private InLine inLine;
    private Wrapper wrapper;

    /**
     * Represents the {@code id} attribute of a {@code Ad} element.
     *
     * @return The unique identifier of an ad.  It is suggested that this identifier be unique
     * across any and all parents, as this value may be used to create a unique representation
     * of this ad elsewhere.
     */
    public String getId() {
        return id;
    }

    /**
     * Represents the {@code sequence} attribute of an {@code Ad} element as a {@link String}.
     *
     * @return The sequence in which the client should use the ads for an ad pod.  If empty, no
     * sequence is enforced.
     */
    public String getSequence() {
        return sequence;
    }

    /**
     * Represents the {@code sequence} attribute of an {@code Ad} element as an {@code int}.
     *
     * @return The sequence in which the client should use the ads for an ad pod.  If minus one,
     * no sequence is enforced.
     */
    public int getSequenceAsInt() {
        return sequenceAsInt;
    }

    /**
     * Represents the {@code InLine} element as parsed from the VAST document.
     *
     * @return {@code InLine} element as parsed from the VAST document.
     */
    public InLine getInLine() {
        return inLine;
    }

    /**
     * Represents the {@code Wrapper} element as parsed from the VAST document.
     *
     * @return {@code Wrapper} element as parsed from the VAST document.
     */
    public Wrapper getWrapper() {
        return wrapper;
    }

    public Ad(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        // Unknown attributes go to processUnexpectedAttribute and do not stop parsing here.
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("sequence")) {
                sequence = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // Only one child element is examined. An Ad with no child leaves both inLine and wrapper
        // null.
        int eventType = getNextElementEvent();
        if (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("InLine")) {
                inLine = getElement("InLine", InLine.class, inLine);
            } else if (name.equals("Wrapper")) {
                wrapper = getElement("Wrapper", Wrapper.class, wrapper);
            } else {
                // Any other first child is an error.
                throwException(String.format("Unexpected element: <%s>", name));
            }
        }

        String element = "Ad";
        // getType gives UNSUPPORTED when no InLine or Wrapper was read, for example for an empty
        // <Ad/>.
        validateType(element, getType());
        // -1 is the fallback value passed here. This matches the "no sequence enforced" meaning of
        // getSequenceAsInt.
        sequenceAsInt = validateInt(element, "sequence", sequence, false, -1);

        finish("Ad");
    }

    /**
     * Represents the type of {@code Ad} element as defined by the type of child it contains.
     *
     * @return Returns the {@link Type} of the {@code Ad} element.  The value will be
     * {@link Type#UNSUPPORTED} when an element type is not explicit.
     */
    public Type getType() {
        // The type is derived each time from which child is non-null, and InLine is checked first.
        Type type = Type.UNSUPPORTED;
        if (inLine != null) {
            type = Type.IN_LINE;
        } else if (wrapper != null) {
            type = Type.WRAPPER;
        }

        return type;
    }
}
