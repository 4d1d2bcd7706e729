/*
 * Keeps the push token in the app's private shared preferences under one key, so it outlasts the
 * process.
 */
package com.ralrelix.sdk.googleservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's push token as the app hands it over.
 */
public class PushTokenProvider {

    public final Context context;

    public PushTokenProvider(Context context) {
        this.context = context;
    }

    public String getToken() {
        // Null until setToken has stored a value.
        return prefs().getString("Push_Token", null);
    }

    public void setToken(String token) {
        // commit writes synchronously, so the caller waits for the disk write.
        prefs().edit().putString("Push_Token", token).commit();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("Gimbal_Storage_File", 0);
    }
}
