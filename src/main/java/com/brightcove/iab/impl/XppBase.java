package com.brightcove.iab.impl;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The base of every IAB (VAST, VMAP and SSAI extension) element.  An element is built on a pull parser
 * standing on its start tag; {@link #parse()} reads its attributes and children and leaves the parser on
 * its end tag.  In strict mode every spec violation throws; otherwise it is logged and parsing goes on.
 */
public abstract class XppBase {
    private static final String TAG = XppBase.class.getSimpleName();

    /**
     * Hours take any number of digits, minutes and seconds one or two, and the optional fraction
     * one to three. The ranges of minutes and seconds are checked in validateDurationUs.
     */
    private static final Pattern DURATION_PATTERN = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?");
    /**
     * Up to three digits; the bound of 100 is checked in validateDurationUs.
     */
    private static final Pattern PERCENTAGE_PATTERN = Pattern.compile("(\\d{1,3})%");

    protected final XmlPullParser xpp;

    /**
     * The attribute names this element knows (named in unexpected attribute messages).
     */
    protected final List<String> attributeNameList = new ArrayList<>();

    /**
     * Whether spec violations throw.  Children take it from their parent.
     */
    protected boolean strict;

    private String xppText = "";
    /**
     * unionByElement maps an element name to its union; unionMembersFound maps a union to the
     * member parsed most recently.
     */
    private final Map<String, String> unionByElement = new HashMap<>();
    private final Map<String, String> unionMembersFound = new HashMap<>();

    public XppBase(XmlPullParser xpp) {
        this.xpp = xpp;
    }

    /**
     * @param text an xml document
     * @return a namespace aware pull parser on the document, in the start document state
     */
    public static XmlPullParser getParser(String text) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local name, so prefixed tags match the plain
        // names in the switches.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(text));
        return parser;
    }

    protected abstract void parse() throws XmlPullParserException;

    /**
     * @return the name of the element this class parses
     */
    public String getElementName() {
        // Used only in log and exception messages; a subclass may override it to give its tag
        // name.
        return getClass().getSimpleName();
    }

    /**
     * Moves to the next start tag, end tag or end of document, passing over text between elements.
     */
    protected int getNextElementEvent() throws XmlPullParserException {
        int event = next();
        // xpp.next reports only start tags, end tags, text and end of document, so this loop
        // leaves on one of the other three.
        while (event == XmlPullParser.TEXT) {
            if (!xpp.isWhitespace()) {
                logSpecViolation(String.format("Unexpected text in <%s>: %s", getElementName(), xpp.getText().trim()));
            }
            event = next();
        }
        return event;
    }

    /**
     * Reads the text body of the current element (see {@link #getXppText()}) and returns the event after
     * it, the end tag for a well formed text element.
     */
    protected int getNextTextEvent() throws XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int event = next();
        // Joins every TEXT event up to the next tag, then trims the whole.
        while (event == XmlPullParser.TEXT) {
            text.append(xpp.getText());
            event = next();
        }
        xppText = text.toString().trim();
        // A child element inside text content throws even in lenient mode.
        if (event == XmlPullParser.START_TAG) {
            throwException(String.format("Unexpected element <%s> in the text of <%s>.", xpp.getName(), getElementName()));
        }
        return event;
    }

    /**
     * @return the trimmed text read by the last {@link #getNextTextEvent()}; empty, never null
     */
    protected String getXppText() {
        return xppText;
    }

    /**
     * Checks that {@code event} ends the element {@code element}.
     */
    protected void finish(int event, String element) throws XmlPullParserException {
        // Anything but an end tag always throws. An end tag with another name is only logged, even
        // in strict mode, and names compare case-insensitively.
        if (event != XmlPullParser.END_TAG) {
            throwException(String.format("Expected the end of <%s>, found %s.", element, describe(event)));
        } else if (!element.equalsIgnoreCase(xpp.getName())) {
            Log.w(TAG, String.format("<%s> ended by </%s>.", element, xpp.getName()));
        }
    }

    /**
     * Moves to the next element event and checks that it ends the element {@code element}.
     */
    protected void finish(String element) throws XmlPullParserException {
        finish(getNextElementEvent(), element);
    }

    /**
     * An element this one does not know: throws in strict mode, otherwise logs and passes over it.
     */
    protected void processUnexpectedElement(String name) throws XmlPullParserException {
        String message = String.format("Unexpected element <%s> in <%s>.", name, getElementName());
        // throwException always throws, so skipElement runs only in lenient mode.
        if (strict) {
            throwException(message);
        }
        Log.w(TAG, message);
        // Leaves the parser on the skipped element's end tag, so the caller's next
        // getNextElementEvent reads the following sibling.
        skipElement();
    }

    /**
     * An attribute this element does not know: throws in strict mode, otherwise logs.
     */
    protected void processUnexpectedAttribute(String name) throws XmlPullParserException {
        String message = attributeNameList.isEmpty()
                ? String.format("Unexpected attribute %s on <%s>.", name, getElementName())
                : String.format("Unexpected attribute %s on <%s>, expected one of %s.", name, getElementName(),
                                attributeNameList);
        if (strict) {
            throwException(message);
        }
        Log.w(TAG, message);
    }

    protected void throwException(String message) throws XmlPullParserException {
        throwException(message, null);
    }

    protected void throwException(String message, Throwable cause) throws XmlPullParserException {
        throw new XmlPullParserException(message, xpp, cause);
    }

    /**
     * A departure from the IAB specification: throws in strict mode, otherwise logs.
     */
    protected void logSpecViolation(String message) throws XmlPullParserException {
        if (strict) {
            throwException(message);
        }
        Log.w(TAG, message);
    }

    /**
     * Reads the text of the element {@code name}.
     *
     * @param current the value read so far; a second element of that name is a spec violation
     */
    protected String getElement(String name, String current) throws XmlPullParserException {
        // The duplicate is reported before reading, and in lenient mode the new text still
        // replaces the old value.
        checkDuplicate(name, current);
        int event = getNextTextEvent();
        String text = getXppText();
        finish(event, name);
        return text;
    }

    protected Long getElement(String name, Long current) throws XmlPullParserException {
        String text = getElement(name, current == null ? null : current.toString());
        try {
            // Empty or non-numeric text throws even in lenient mode, as in the Integer variant
            // below. The return after throwException is never reached.
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            throwException(String.format("Invalid number in <%s>: %s", name, text), e);
            return null;
        }
    }

    protected Integer getElement(String name, Integer current) throws XmlPullParserException {
        String text = getElement(name, current == null ? null : current.toString());
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            throwException(String.format("Invalid number in <%s>: %s", name, text), e);
            return null;
        }
    }

    protected Boolean getElement(String name, Boolean current) throws XmlPullParserException {
        String text = getElement(name, current == null ? null : current.toString());
        // Accepts true or false in any case; anything else, empty text included, throws even in
        // lenient mode.
        if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
            throwException(String.format("Invalid boolean in <%s>: %s", name, text));
        }
        return Boolean.valueOf(text);
    }

    /**
     * Reads the text of an element holding an enumerated value; the caller maps it to its constant.
     */
    protected <E extends Enum<E>> String getElement(String name, E current) throws XmlPullParserException {
        return getElement(name, current == null ? null : current.name());
    }

    /**
     * Parses the element {@code name} with the element class {@code elementClass}.
     *
     * @param current the element parsed so far; a second element of that name is a spec violation
     */
    protected <T extends XppBase> T getElement(String name, Class<? extends T> elementClass, T current)
            throws XmlPullParserException {
        checkDuplicate(name, current);
        T element = null;
        try {
            // Every element class needs a constructor taking an XmlPullParser; setAccessible lets
            // that constructor be non-public.
            Constructor<? extends T> constructor = elementClass.getDeclaredConstructor(XmlPullParser.class);
            constructor.setAccessible(true);
            element = constructor.newInstance(xpp);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown by the constructor itself, so the real cause is
            // attached.
            throwException(String.format("Could not create <%s>.", name), e.getCause());
        } catch (ReflectiveOperationException e) {
            throwException(String.format("Could not create <%s>.", name), e);
        }
        // Copied before parse so the child, and in turn its children, run in this element's mode.
        element.strict = strict;
        element.parse();
        return element;
    }

    /**
     * Declares elements of which at most one may appear in this element.
     */
    protected void registerUnionElements(String union, String... names) {
        // Must run before getElementUnion for these names; a name registered again moves to the
        // later union.
        for (String name : names) {
            unionByElement.put(name, union);
        }
    }

    /**
     * Parses the element {@code name}, a member of the union {@code union}.
     */
    protected <T extends XppBase> T getElementUnion(String union, String name, Class<T> elementClass)
            throws XmlPullParserException {
        // An unregistered name throws in either mode.
        if (!union.equals(unionByElement.get(name))) {
            throwException(String.format("<%s> is not a %s of <%s>.", name, union, getElementName()));
        }
        String found = unionMembersFound.get(union);
        if (found != null) {
            logSpecViolation(String.format("<%s> holds both <%s> and <%s>; only one %s is allowed.",
                                           getElementName(), found, name, union));
        }
        // The later member is recorded and still parsed, so in lenient mode the caller ends up
        // with both fields set. Two of the same member, for example two Linear elements, are
        // reported here rather than as duplicates, since null is passed as current.
        unionMembersFound.put(union, name);
        return getElement(name, elementClass, null);
    }

    /**
     * Parses one of a run of sibling elements {@code name} and appends it to {@code list}.
     */
    protected <T extends XppBase> void processInlineElementList(String name, Class<T> elementClass, List<T> list)
            throws XmlPullParserException {
        // Passes null, so repeated siblings are never treated as duplicates.
        list.add(getElement(name, elementClass, null));
    }

    /**
     * Parses the element {@code wrapper} holding a list of elements {@code item} into {@code list}.
     */
    protected <T extends XppBase> void processWrappedElementList(String wrapper, String item, Class<T> elementClass,
                                                                 List<T> list) throws XmlPullParserException {
        // Called on the wrapper's start tag; an empty wrapper adds nothing to the list.
        int event = getNextElementEvent();
        while (event == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals(item)) {
                list.add(getElement(name, elementClass, null));
            } else {
                processUnexpectedElement(name);
            }
            event = getNextElementEvent();
        }
        finish(event, wrapper);
    }

    /**
     * @param attributes attribute name to value; a null or empty value is a missing required attribute
     */
    protected void checkRequiredAttributes(Map<String, String> attributes) throws XmlPullParserException {
        // Sorted so the missing names appear in a fixed order; throws in either mode.
        TreeSet<String> missing = new TreeSet<>();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if (attribute.getValue() == null || attribute.getValue().isEmpty()) {
                missing.add(attribute.getKey());
            }
        }
        if (!missing.isEmpty()) {
            throwException(String.format("<%s> misses the required attribute(s) %s.", getElementName(), missing));
        }
    }

    /**
     * @return the value as an {@link URI}, or null when there is none or it is not a valid URI
     */
    protected URI validateUri(String element, String value) throws XmlPullParserException {
        if (value == null) {
            return null;
        }
        try {
            return new URI(value.trim());
        } catch (URISyntaxException e) {
            logSpecViolation(String.format("Invalid URI in <%s>: %s", element, value));
            return null;
        }
    }

    protected int validateInt(String element, String attribute, String value, boolean required)
            throws XmlPullParserException {
        return validateInt(element, attribute, value, required, 0);
    }

    /**
     * @return the value as an int; {@code defaultValue} when an optional value is missing or invalid
     */
    protected int validateInt(String element, String attribute, String value, boolean required, int defaultValue)
            throws XmlPullParserException {
        // A blank required value throws in either mode; a blank optional one returns defaultValue
        // without a message.
        if (value == null || value.trim().isEmpty()) {
            if (required) {
                throwException(String.format("<%s> misses the required attribute %s.", element, attribute));
            }
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            String message = String.format("Invalid integer %s=\"%s\" on <%s>.", attribute, value, element);
            // An invalid required value throws in either mode. An invalid optional one is a spec
            // violation and throws only in strict mode. Values beyond the int range count as
            // invalid.
            if (required) {
                throwException(message, e);
            }
            logSpecViolation(message);
            return defaultValue;
        }
    }

    /**
     * @param value a time {@code HH:MM:SS[.mmm]} or a percentage {@code n%}
     * @return the time in microseconds, or the percentage (0 to 100) as it is
     */
    protected long validateDurationUs(String element, String attribute, String value) throws XmlPullParserException {
        String trimmed = value == null ? "" : value.trim();
        Matcher time = DURATION_PATTERN.matcher(trimmed);
        if (time.matches()) {
            long minutes = Long.parseLong(time.group(2));
            long seconds = Long.parseLong(time.group(3));
            // Minutes or seconds of 60 or more skip the time branch and then throw, since they
            // also fail the percentage check.
            if (minutes < 60 && seconds < 60) {
                long totalSeconds = (Long.parseLong(time.group(1)) * 60 + minutes) * 60 + seconds;
                // The fraction is padded on the right to milliseconds. For example, "01:02:03.5"
                // gives 3723 seconds and fraction "500", so 3,723,500,000 microseconds.
                String fraction = time.group(4) == null ? "0" : (time.group(4) + "00").substring(0, 3);
                return totalSeconds * 1000000L + Long.parseLong(fraction) * 1000L;
            }
        }
        Matcher percentage = PERCENTAGE_PATTERN.matcher(trimmed);
        if (percentage.matches() && Integer.parseInt(percentage.group(1)) <= 100) {
            // A percentage comes back as its number, for example 25 for "25%", not in
            // microseconds.
            return Long.parseLong(percentage.group(1));
        }
        // A null, blank or malformed value throws in either mode.
        throwException(String.format("Invalid time %s=\"%s\" on <%s>.", attribute, value, element));
        return -1;
    }

    /**
     * An enumerated value the element does not support (its UNSUPPORTED constant) is a spec violation.
     */
    protected void validateType(String element, Enum<?> type) throws XmlPullParserException {
        validateType(element, type, null);
    }

    protected void validateType(String element, Enum<?> type, String value) throws XmlPullParserException {
        // Relies on each enum's unsupported constant being named exactly UNSUPPORTED.
        if (type == null || type.name().equals("UNSUPPORTED")) {
            logSpecViolation(value == null
                    ? String.format("<%s> has no supported type.", element)
                    : String.format("Unsupported <%s> type: %s", element, value));
        }
    }

    protected <T> T verifyNotNullOrDefault(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }

    private void checkDuplicate(String name, Object current) throws XmlPullParserException {
        if (current != null) {
            logSpecViolation(String.format("<%s> holds more than one <%s>.", getElementName(), name));
        }
    }

    private void skipElement() throws XmlPullParserException {
        // Starts on the element's start tag, counted as depth 1, and stops on its matching end
        // tag.
        int depth = 1;
        while (depth > 0) {
            int event = next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throwException("Unexpected end of document.");
            }
        }
    }

    private int next() throws XmlPullParserException {
        try {
            return xpp.next();
        } catch (IOException e) {
            // Read errors become an XmlPullParserException; the return below only satisfies the
            // compiler.
            throwException("Could not read the document.", e);
            return XmlPullParser.END_DOCUMENT;
        }
    }

    private String describe(int event) {
        switch (event) {
            case XmlPullParser.START_TAG:
                return "<" + xpp.getName() + ">";
            case XmlPullParser.END_TAG:
                return "</" + xpp.getName() + ">";
            case XmlPullParser.END_DOCUMENT:
                return "the end of the document";
            default:
                return XmlPullParser.TYPES[event];
        }
    }
}
