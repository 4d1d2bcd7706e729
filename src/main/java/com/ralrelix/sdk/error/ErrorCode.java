package com.ralrelix.sdk.error;

/**
 * Errors the SDK reports.
 */
public enum ErrorCode {
    /** A beacon payload of a type the SDK does not know. */
    PROXIMITY_UNKNOWN_TYPE
}
