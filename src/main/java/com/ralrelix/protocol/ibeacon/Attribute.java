package com.ralrelix.protocol.ibeacon;

/**
 * A key/value attribute of a beacon place.
 */
public class Attribute {

    /**
     * No setters, so these fields can only be filled by reflection.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
