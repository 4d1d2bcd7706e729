package com.ralrelix.android;

/**
 * The consents the SDK asks the user for.
 */
public class PrivacyManager {

    /** What a consent is given for. The first type is the consent to place monitoring. */
    public enum ConsentType {
        PLACES_CONSENT
    }

    /** The answer of the user to one consent type. */
    public enum ConsentState {
        /**
         * Three answers: not yet known, granted or refused.
         */
        CONSENT_UNKNOWN,
        CONSENT_GRANTED,
        CONSENT_REFUSED
    }
}
