/*
 * Parses a player element with optional ClientOptions and TimingData children. parse hands each
 * child start tag to getElement with the target class. After the loop it builds default
 * ClientOptions when none appeared, so getClientOptions is non-null once parse returns; timingData
 * can stay null.
 */
package com.brightcove.iab.ssai;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Player extends XppBase {
    public static final String TAG = "Player";

    private ClientOptions clientOptions;

    public ClientOptions getClientOptions() {
        return clientOptions;
    }

    private TimingData timingData;

    public TimingData getTimingData() {
        return timingData;
    }

    public Player(final XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    protected void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String elementName = xpp.getName();
            switch (elementName) {
                case "ClientOptions":
                    clientOptions = getElement(elementName, ClientOptions.class, clientOptions);
                    break;
                case "TimingData":
                    timingData = getElement(elementName, TimingData.class, timingData);
                    break;
                default:
                    processUnexpectedElement(elementName);
                    break;
            }
            eventType = getNextElementEvent();
        }
        // Runs before finish, so a player element without ClientOptions still gets false, false,
        // false for the display flags and true for clientOnlyTracking.
        if (clientOptions == null) {
            clientOptions = ClientOptions.createWithDefaultValues(xpp);
        }
        finish(eventType, TAG);
    }
}
