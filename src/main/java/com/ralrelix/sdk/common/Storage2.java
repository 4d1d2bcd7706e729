package com.ralrelix.sdk.common;

/**
 * A key/value store of the SDK.
 */
public interface Storage2 {

    <T> T get(String key, Class<T> type, T defaultValue);

    /**
     * In PreferenceStore, a null value removes the key.
     */
    void put(String key, Object value);
}
