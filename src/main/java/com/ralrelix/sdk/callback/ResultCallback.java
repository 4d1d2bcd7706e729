package com.ralrelix.sdk.callback;

/**
 * Told the outcome of an asynchronous call.
 */
public interface ResultCallback {

    /**
     * result is an untyped Object; the caller casts it to what it expects.
     */
    void onSuccess(Object result);

    void onFailure(int errorCode, String errorMessage);
}
