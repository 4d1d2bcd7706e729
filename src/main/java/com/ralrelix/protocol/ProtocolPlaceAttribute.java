/*
 * A key/value pair shaped like InternalAttribute but of its own type, so a list of one cannot be
 * passed as a list of the other.
 */
package com.ralrelix.protocol;

/**
 * A key/value attribute of a protocol place.
 */
public class ProtocolPlaceAttribute {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
