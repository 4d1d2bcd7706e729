package com.ralrelix.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrelix.sdk.setup.Sdk;
import com.ralrelix.sdk.setup.SdkHelpers;

/**
 * The app's entry to the SDK: setting the API key starts it.
 */
public class Gimbal {

    /** Stores the API key and starts the SDK, with activity lifecycle tracking for the application. */
    public static synchronized void setApiKey(Application application, String apiKey) {
        // commit is synchronous, so the key is saved before the SDK is started.
        storeApiKey(application, apiKey);
        SdkHelpers.initializeApplication(application);
    }

    /** Stores the API key and starts the SDK. */
    public static synchronized void setApiKey(Context context, String apiKey) {
        storeApiKey(context, apiKey);
        SdkHelpers.initializeSdk(context);
    }

    /** Turns the registration of the device's push token with the server on or off. Call after setApiKey. */
    public static synchronized void enablePushMessaging(boolean enabled) {
        // Before setApiKey there is no SDK, so the call does nothing and the setting is not
        // remembered.
        Sdk sdk = Sdk.getInstance();
        if (sdk != null) {
            sdk.pushManager.setPushEnabled(enabled);
        }
    }

    // A key that differs from the stored one is marked, so that starting the SDK clears the previous key's data.
    private static void storeApiKey(Context context, String apiKey) {
        // Opened through the application context with mode 0, which is MODE_PRIVATE.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("Gimbal_Storage_File", 0);
        String previous = prefs.getString("Api_Key", null);
        SharedPreferences.Editor editor = prefs.edit().putString("Api_Key", apiKey);
        // A first key ever, or the same key again, clears the mark. Only a different key sets it.
        if (previous != null && !previous.equals(apiKey)) {
            editor.putString("Changed_Api_Key", apiKey);
        } else {
            editor.remove("Changed_Api_Key");
        }
        // commit, not apply: the write is finished before the caller goes on to start the SDK.
        editor.commit();
    }
}
