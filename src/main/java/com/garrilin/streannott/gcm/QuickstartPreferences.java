/*
 * Two string constants that give the names registrationComplete and sentTokenToServer for use
 * across the app.
 */
package com.garrilin.streannott.gcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    
}
