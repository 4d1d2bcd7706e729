package com.garrilin.streannott.background.retrofit;

/** The error body the server answers a refused call with, e.g. {"code":630,"message":"..."}. */
public class CustomError {

    /**
     * Filled by Gson from the body. When the body lacks the fields, code stays 0 and message stays
     * null.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CustomError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
