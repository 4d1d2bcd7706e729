package com.google.android.gms.ads;

/** Stand-in: Google Mobile Ads' error (see {@link MobileAds}). */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
