package com.ralrelix.internal.configuration;

/**
 * The consents sent with a configuration request; null means not known.
 */
public class RequestConsents {

    public Boolean places;

    /**
     * Null is stored as is and means the consent is not known.
     */
    public void setPlaces(Boolean places) {
        this.places = places;
    }
}
