/*
 * Holds the Android Context that the sighting store works against.
 */
package com.ralrelix.sdk.storage;

import android.content.Context;

/**
 * Where sightings are stored.
 */
public class SightingStore {

    public final Context context;

    public SightingStore(Context context) {
        this.context = context;
    }
}
