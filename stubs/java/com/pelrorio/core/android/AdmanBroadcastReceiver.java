package com.pelrorio.core.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in: the voice-ad (Adman) SDK's broadcast receiver base (not served by any registry). {@link #init()}
 * registers it for its action made app-specific by {@link #getActionWithFlavor}, {@link #done()} unregisters it;
 * each broadcast goes to {@link #processReceive}.
 */
public abstract class AdmanBroadcastReceiver extends BroadcastReceiver {

    private final Context context;
    private final String action;
    private boolean registered;

    public AdmanBroadcastReceiver(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    /** the action as this app sends and receives it: two apps with the SDK don't hear each other */
    public static String getActionWithFlavor(Context context, String action) {
        return action + "." + context.getPackageName();
    }

    public void init() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(getActionWithFlavor(context, action)));
            registered = true;
        }
    }

    public void done() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        processReceive(context, intent);
    }

    public abstract void processReceive(Context context, Intent intent);
}
