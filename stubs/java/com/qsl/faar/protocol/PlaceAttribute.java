package com.qsl.faar.protocol;

/** Stand-in: the Gimbal v2 protocol's key/value attribute of a place (com.qsl.faar is not served by any registry). */
public class PlaceAttribute {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
