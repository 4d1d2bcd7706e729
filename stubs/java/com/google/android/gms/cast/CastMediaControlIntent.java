package com.google.android.gms.cast;

/** Stand-in: Google Cast SDK (see {@link Cast}). The MediaRouter control category of a receiver app. */
public final class CastMediaControlIntent {

    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        return CATEGORY_CAST + "/" + applicationId;
    }
}
