/*
 * Parses a client options element into four Boolean flags: showAdRemainingTime,
 * showAdBreakRemainingTime, showNumberOfRemainingAds and clientOnlyTracking. parse reads child
 * elements by name in a loop, then applies a default to each flag through verifyNotNullOrDefault
 * before handing the closing event to finish. createWithDefaultValues builds an instance with the
 * same defaults without parsing anything, and Player uses it when the element is absent. In both
 * paths the three display flags default to false and clientOnlyTracking to true.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ClientOptions extends XppBase {
    public static final String TAG = "ClientOptions";

    static final String VALUE_SHOW_AD_REMAINING_TIME = "showAdRemainingTime";
    static final String VALUE_SHOW_AD_BREAK_REMAINING_TIME = "showAdBreakRemainingTime";
    static final String VALUE_SHOW_NUMBER_OF_REMAINING_ADS = "showNumberOfRemainingAds";
    static final String VALUE_CLIENT_ONLY_TRACKING = "clientOnlyTracking";

    private Boolean showAdRemainingTime;

    public Boolean getShowAdRemainingTime() {
        return showAdRemainingTime;
    }

    private Boolean showAdBreakRemainingTime;

    public Boolean getShowAdBreakRemainingTime() {
        return showAdBreakRemainingTime;
    }

    private Boolean showNumberOfRemainingAds;

    public Boolean getShowNumberOfRemainingAds() {
        return showNumberOfRemainingAds;
    }

    private Boolean clientOnlyTracking;

    public Boolean getClientOnlyTracking() {
        return clientOnlyTracking;
    }

    /**
     * The parser is only handed to the constructor and nothing is read from it here. The fields
     * are set directly, so the result matches what parse produces for an element with no children.
     */
    static ClientOptions createWithDefaultValues(final XmlPullParser xpp) {
        ClientOptions clientOptions = new ClientOptions(xpp);
        clientOptions.showAdRemainingTime = Boolean.FALSE;
        clientOptions.showAdBreakRemainingTime = Boolean.FALSE;
        clientOptions.showNumberOfRemainingAds = Boolean.FALSE;
        clientOptions.clientOnlyTracking = Boolean.TRUE;
        return clientOptions;
    }

    public ClientOptions(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        // Each recognised child replaces its flag; the loop stops at the first event that is not a
        // start tag, and that event goes to finish.
        while (eventType == XmlPullParser.START_TAG) {
            String elementName = xpp.getName();
            switch (elementName) {
                case VALUE_SHOW_AD_REMAINING_TIME:
                    showAdRemainingTime = getElement(VALUE_SHOW_AD_REMAINING_TIME, showAdRemainingTime);
                    break;
                case VALUE_SHOW_AD_BREAK_REMAINING_TIME:
                    showAdBreakRemainingTime = getElement(VALUE_SHOW_AD_BREAK_REMAINING_TIME, showAdBreakRemainingTime);
                    break;
                case VALUE_SHOW_NUMBER_OF_REMAINING_ADS:
                    showNumberOfRemainingAds = getElement(VALUE_SHOW_NUMBER_OF_REMAINING_ADS, showNumberOfRemainingAds);
                    break;
                case VALUE_CLIENT_ONLY_TRACKING:
                    clientOnlyTracking = getElement(VALUE_CLIENT_ONLY_TRACKING, clientOnlyTracking);
                    break;
                default:
                    processUnexpectedElement(elementName);
                    break;
            }
            eventType = getNextElementEvent();
        }

        // Uses the same defaults as createWithDefaultValues, so an omitted child and an omitted
        // element give equal values. clientOnlyTracking is the one flag whose default is true.
        showAdRemainingTime = verifyNotNullOrDefault(showAdRemainingTime, Boolean.FALSE);
        showAdBreakRemainingTime = verifyNotNullOrDefault(showAdBreakRemainingTime, Boolean.FALSE);
        showNumberOfRemainingAds = verifyNotNullOrDefault(showNumberOfRemainingAds, Boolean.FALSE);
        clientOnlyTracking = verifyNotNullOrDefault(clientOnlyTracking, Boolean.TRUE);

        finish(eventType, TAG);
    }
}
