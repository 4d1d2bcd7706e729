/*
 * Persists the set of geofence uuids that have been requested, as one string array under a fixed
 * preference key. getUuids reads the array into a fresh set that drops nulls. Callers change that
 * set and pass it back to saveUuids, because edits to it are not written on their own.
 */
package com.ralrelix.sdk.geofence;

import android.content.SharedPreferences;

import com.ralrelix.sdk.logging.LogFactory;
import com.ralrelix.sdk.settings.StoredValue;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class GeofenceStore {

    public static final LogFactory LOG = new LogFactory(GeofenceStore.class.getName());

    public SharedPreferences prefs;
    public GeofenceStore.UuidsPreference uuidStore;

    public GeofenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.uuidStore = new GeofenceStore.UuidsPreference();
    }

    public Set<String> getUuids() {
        String[] uuids = (String[]) this.uuidStore.getValue("requested_geofence_uuids");
        // A new set on every call; an absent stored value yields an empty set.
        Set<String> fencedUuids = new GeofenceUuidSet(this);
        if (uuids != null) {
            Collections.addAll(fencedUuids, uuids);
        }
        return fencedUuids;
    }

    public final void saveUuids(Set<String> uuids) {
        try {
            this.uuidStore.setValue(uuids.toArray(new String[uuids.size()]));
        } catch (IOException e) {
            // write failures are ignored
        }
    }

    /**
     * Binds the stored array to this store's preferences; getKey ignores its argument and always
     * returns the same key that getUuids reads.
     */
    public class UuidsPreference extends StoredValue<String[]> {
        public UuidsPreference() {
            super(GeofenceStore.this.prefs, String[].class);
        }

        @Override
        public String getKey(String[] uuids) {
            return "requested_geofence_uuids";
        }
    }
}
