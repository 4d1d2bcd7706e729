package com.ralrelix.sdk.placemonitor;

import android.content.Context;

/**
 * The preferences of place monitoring.
 */
public class PlacePreferences {

    /**
     * The context is all this holds; no preference is read or written here.
     */
    public final Context context;

    public PlacePreferences(Context context) {
        this.context = context;
    }
}
