package com.ralrelix.sdk.exception;

import com.ralrelix.sdk.error.ErrorCode;

/**
 * An error of the SDK, with its code.
 */
public class GimbalException extends RuntimeException {

    public final ErrorCode errorCode;

    public GimbalException(ErrorCode errorCode) {
        // The message is the code's name, such as PROXIMITY_UNKNOWN_TYPE.
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
