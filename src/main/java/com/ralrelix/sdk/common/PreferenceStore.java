/*
 * Stores values in shared preferences under string keys, reads them back as a requested type, and
 * forwards change notices for chosen keys to listeners. put picks the editor method from the
 * value's runtime type, and get undoes that mapping: it returns a stored object that already has
 * the requested type, then tries an enum lookup, then Gson parsing. Each write is committed before
 * put returns.
 */
package com.ralrelix.sdk.common;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A store kept in shared preferences. Strings, numbers and booleans are kept as such, enums by name, anything else
 * as JSON. Listeners are told of changes of the keys they asked for.
 */
public class PreferenceStore implements Storage2 {

    /** Told the new value of a key; null when the key was removed. */
    public interface Listener {
        void onPreferenceChanged(String key, Object value);
    }

    private static final Gson GSON = new Gson();

    public final SharedPreferences prefs;
    // shared preferences hold their listeners weakly
    private final List<SharedPreferences.OnSharedPreferenceChangeListener> registered = new ArrayList<>();

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type, T defaultValue) {
        // An absent key returns the default with no conversion.
        Object value = prefs.getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        // Native kinds come back directly; a Long written by put is returned as that Long when
        // Long.class is requested.
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        if (type.isEnum()) {
            // Enums were written by name, so a stored name that is not a constant of the type
            // makes Enum.valueOf throw IllegalArgumentException.
            return (T) Enum.valueOf((Class) type, value.toString());
        }
        // Any other stored value is read as JSON text of the requested type.
        return GSON.fromJson(value.toString(), type);
    }

    @Override
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key instead of storing anything.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Enum) {
            editor.putString(key, ((Enum<?>) value).name());
        } else {
            editor.putString(key, GSON.toJson(value));
        }
        // commit writes synchronously, so a get right after put sees the new value.
        editor.commit();
    }

    public void addListener(final Listener listener, String[] keys) {
        final List<String> watched = Arrays.asList(keys);
        SharedPreferences.OnSharedPreferenceChangeListener changeListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        if (watched.contains(key)) {
                            // The value is read again from getAll, so a removed key reaches the
                            // listener as null.
                            listener.onPreferenceChanged(key, sharedPreferences.getAll().get(key));
                        }
                    }
                };
        // Holding a strong reference here keeps the wrapper alive, because shared preferences hold
        // their listeners only weakly.
        synchronized (registered) {
            registered.add(changeListener);
        }
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }
}
