/*
 * Fills SSAI extension fields from the children of an Extensions element, picking the target by
 * tag name. parseChildren walks child start tags until an end tag. An Extension child re-enters
 * the same loop, so its contents land in the same fields as direct children. Single-valued
 * extensions pass their current value to getElement, so a repeat is a spec violation: it throws in
 * strict mode and otherwise replaces the earlier value. List extensions accumulate, and each loop
 * level ends by checking its own end tag.
 */
package com.brightcove.iab.common;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.ssai.AdSourcePlaceholder;
import com.brightcove.iab.ssai.BrightcoveSSAI;
import com.brightcove.iab.ssai.ContentImpressions;
import com.brightcove.iab.ssai.DynamicDeliverySSAI;
import com.brightcove.iab.ssai.Player;
import com.brightcove.iab.ssai.RequestParameters;
import com.brightcove.iab.ssai.ThumbnailURL;
import com.brightcove.iab.ssai.TimedText;
import com.brightcove.iab.ssai.TimedTextURL;
import com.brightcove.iab.ssai.UnicornOnce;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an {@code Extensions} element of a VMAP document, a VMAP {@code AdBreak} or a VAST ad, holding
 * Brightcove's SSAI extensions, directly or inside {@code Extension} elements.
 */
public class Extensions extends XppBase {
    /**
     * Shared by the Brightcove and unicornOnce extensions, so either one after the other counts as
     * a duplicate, and outside strict mode the later one wins.
     */
    private BrightcoveSSAI brightcoveSSAI;
    private ContentImpressions contentImpressions;
    /**
     * The lists start empty and are only appended to, so their getters give an empty list, not
     * null, when an extension is absent.
     */
    private List<ThumbnailURL> thumbnailURLList = new ArrayList<>();
    private List<TimedTextURL> timedTextURLList = new ArrayList<>();
    private List<TimedText> timedTextList = new ArrayList<>();
    private Player player;
    private AdSourcePlaceholder adSourcePlaceholder;

    /**
     * @return the {@code Brightcove} ({@link DynamicDeliverySSAI}) or {@code unicornOnce} ({@link UnicornOnce})
     * extension
     */
    public BrightcoveSSAI getBrightcoveSSAI() {
        return brightcoveSSAI;
    }

    public ContentImpressions getContentImpressions() {
        return contentImpressions;
    }

    public List<ThumbnailURL> getThumbnailURLList() {
        return thumbnailURLList;
    }

    public List<TimedTextURL> getTimedTextURLList() {
        return timedTextURLList;
    }

    /**
     * @return the {@code item}s of the {@code timedText} extension
     */
    public List<TimedText> getTimedTextList() {
        return timedTextList;
    }

    public Player getPlayer() {
        return player;
    }

    public AdSourcePlaceholder getAdSourcePlaceholder() {
        return adSourcePlaceholder;
    }

    public Extensions(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected final void parse() throws XmlPullParserException {
        parseChildren("Extensions");
    }

    private void parseChildren(String element) throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            switch (name) {
                case "Extension":
                    // The nested call consumes the Extension's children and its end tag, so on
                    // return this loop moves on to the next sibling, at any depth of nesting.
                    parseChildren(name);
                    break;
                case "Brightcove":
                    brightcoveSSAI = getElement(name, DynamicDeliverySSAI.class, brightcoveSSAI);
                    break;
                case "unicornOnce":
                    brightcoveSSAI = getElement(name, UnicornOnce.class, brightcoveSSAI);
                    break;
                case "contentImpressions":
                    contentImpressions = getElement(name, ContentImpressions.class, contentImpressions);
                    break;
                case ThumbnailURL.TAG:
                    // Each sibling thumbnail element is appended with no duplicate check, so two
                    // siblings give a two-item list.
                    processInlineElementList(name, ThumbnailURL.class, thumbnailURLList);
                    break;
                case "timedTextURL":
                    processInlineElementList(name, TimedTextURL.class, timedTextURLList);
                    break;
                case "timedText":
                    // Reads items up to the end of timedText; any other child goes to
                    // processUnexpectedElement.
                    processWrappedElementList(name, "item", TimedText.class, timedTextList);
                    break;
                case Player.TAG:
                    player = getElement(name, Player.class, player);
                    break;
                case AdSourcePlaceholder.TAG:
                    adSourcePlaceholder = getElement(name, AdSourcePlaceholder.class, adSourcePlaceholder);
                    break;
                case "requestParameters":
                    // Parsed with no current value and then dropped: the parser moves past the
                    // element and its content is checked, but nothing is stored and repeats are
                    // never flagged.
                    getElement(name, RequestParameters.class, null);
                    break;
                default:
                    processUnexpectedElement(name);
                    break;
            }
            eventType = getNextElementEvent();
        }

        // Throws unless eventType is an end tag. A different end tag name is only logged, and the
        // check ignores case, so </extensions> closes <Extensions> quietly.
        finish(eventType, element);
    }
}
