/*
 * Registers the device's push token with the server whenever push is on and a token is known.
 * Changing the enabled setting and receiving a new token both lead to registerToken, which posts
 * the registration to the SDK's execution manager instead of calling the server on the caller's
 * thread.
 */
package com.ralrelix.sdk.googleservices;

import android.content.Context;

import com.ralrelix.sdk.common.PreferenceStore;
import com.ralrelix.sdk.setup.Sdk;

/**
 * Push messaging of the SDK: while it is enabled, the device's push token is registered with the server (in the
 * background) when push is enabled and whenever a new token comes.
 */
public class PushManager {

    public static final String PUSH_ENABLED = "Push_Enabled";

    public final Context context;
    public final PushRegistrationService registrationService;
    public final PreferenceStore pushSettings;
    public final PushTokenProvider tokenProvider;

    public PushManager(Context context, PushRegistrationService registrationService, PreferenceStore pushSettings,
                       PushTokenProvider tokenProvider) {
        this.context = context;
        this.registrationService = registrationService;
        this.pushSettings = pushSettings;
        this.tokenProvider = tokenProvider;
    }

    public boolean isPushEnabled() {
        // Push counts as off until the setting has been stored.
        return pushSettings.get(PUSH_ENABLED, Boolean.class, false);
    }

    public void setPushEnabled(boolean enabled) {
        // Disabling also calls registerToken, which then does nothing because push now reads as
        // off.
        pushSettings.put(PUSH_ENABLED, enabled);
        registerToken();
    }

    public void onNewToken(String token) {
        // The token is stored first so that registerToken reads the new one.
        tokenProvider.setToken(token);
        registerToken();
    }

    private void registerToken() {
        // Captured now, so the task registers this token even if a newer one arrives before it
        // runs.
        final String token = tokenProvider.getToken();
        if (token != null && isPushEnabled()) {
            Sdk.getInstance().executionManager.execute(new Runnable() {
                @Override
                public void run() {
                    registrationService.register(token);
                }
            });
        }
    }
}
