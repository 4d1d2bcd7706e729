package com.ralrelix.sdk.settings;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * A value kept as JSON in shared preferences under the key {@link #getKey} names for it.
 */
public abstract class StoredValue<T> {

    private static final Gson GSON = new Gson();

    public final SharedPreferences prefs;
    public final Class<T> type;

    public StoredValue(SharedPreferences prefs, Class<T> type) {
        this.prefs = prefs;
        this.type = type;
    }

    /**
     * setValue writes under the key this gives, but getValue takes a key directly, so a reader
     * must pass the same key.
     */
    public abstract String getKey(T value);

    /** @return the value kept under the key, or null */
    public T getValue(String key) {
        String json = prefs.getString(key, null);
        // No value under the key gives null.
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void setValue(T value) throws IOException {
        // commit writes before returning; false becomes an IOException. getKey is called twice and
        // must give the same key both times.
        if (!prefs.edit().putString(getKey(value), GSON.toJson(value)).commit()) {
            throw new IOException("Could not write " + getKey(value));
        }
    }
}
