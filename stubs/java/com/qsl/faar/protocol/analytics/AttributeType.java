package com.qsl.faar.protocol.analytics;

/** Stand-in: the Gimbal v2 protocol's analytics attribute names (com.qsl.faar is not served by any registry). */
public class AttributeType {

    /** Attributes that describe the user of the app. */
    public enum USER_CONTEXT {
        IDENTIFIER
    }
}
