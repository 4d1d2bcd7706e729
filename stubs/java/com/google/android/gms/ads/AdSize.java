package com.google.android.gms.ads;

/** Stand-in: Google Mobile Ads' ad size (see {@link MobileAds}). */
public final class AdSize {

    /**
     * Holds no size here; the SDK's medium rectangle is 300 by 250.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
