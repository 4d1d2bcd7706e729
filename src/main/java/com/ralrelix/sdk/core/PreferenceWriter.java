/*
 * Writes single integer preferences, one edit per call, with writes serialized on this object.
 */
package com.ralrelix.sdk.core;

import android.content.SharedPreferences;

public class PreferenceWriter {
    public final SharedPreferences prefs;

    public PreferenceWriter(SharedPreferences prefs2) {
        this.prefs = prefs2;
    }

    public synchronized void putInt(String psKey, int psValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(psKey, psValue);
        // commit writes synchronously, and its success result is discarded.
        editor.commit();
    }
}
