package com.qsl.faar.service.location.sensors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrelix.sdk.config.UserPreferences;
import com.ralrelix.sdk.runtime.RuntimeEnvironment;

/**
 * Stand-in: the Gimbal v2 screen sensor (com.qsl.faar is not served by any registry). Once started it follows the
 * device's screen-on/screen-off broadcasts.
 */
public class ScreenSensor extends BroadcastReceiver {

    public final Context context;
    public final UserPreferences userPreferences;
    public final RuntimeEnvironment runtimeEnvironment;
    public volatile boolean screenOn = true;

    public ScreenSensor(Context context, UserPreferences userPreferences, RuntimeEnvironment runtimeEnvironment) {
        this.context = context;
        this.userPreferences = userPreferences;
        this.runtimeEnvironment = runtimeEnvironment;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
