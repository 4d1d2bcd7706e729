package com.google.android.gms.ads;

/** Stand-in: Google Mobile Ads' load error (see {@link MobileAds}). */
public class LoadAdError extends AdError {

    /** the code Google Mobile Ads gives an unfilled request */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
