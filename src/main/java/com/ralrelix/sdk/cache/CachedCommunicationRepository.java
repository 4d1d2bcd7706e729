package com.ralrelix.sdk.cache;

import android.content.SharedPreferences;

/**
 * Keeps the communications the SDK received by push, as JSON by communication id.
 */
public class CachedCommunicationRepository {

    public final SharedPreferences prefs;

    public CachedCommunicationRepository(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void save(String id, String communicationJson) {
        // commit writes before save returns; a second save with the same id replaces the first.
        prefs.edit().putString(id, communicationJson).commit();
    }
}
