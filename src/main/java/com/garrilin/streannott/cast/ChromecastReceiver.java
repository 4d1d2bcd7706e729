/*
 * Sends in-process broadcasts that signal the start of casting or ask the active player to stop at
 * a given position; onReceive ignores whatever it gets. Both senders use LocalBroadcastManager
 * with the application context taken from FacebookSdk. Only receivers registered locally for these
 * exact action strings get the messages.
 */
package com.garrilin.streannott.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;

/**
 * Sends local broadcasts for starting casting and stopping the active player
 */
public class ChromecastReceiver extends BroadcastReceiver {

    /**
     * Extra key under which the stop broadcast carries the player position as a long.
     */
    public static final String POSITION = "castPosition";

    public static final String ACTION_STOP_ACTIVE_PLAYER = "com.garrilin.chromecast.stopactiveplayer";
    public static final String ACTION_CAST = "com.garrilin.chromecast.stoartCast";

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public static void sendStartCastSignal() {
        Intent intent = new Intent();
        intent.setAction(ChromecastReceiver.ACTION_CAST);
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(intent);
    }

    public static void sendStopCastSignal(long position) {
        Intent intent = new Intent();
        intent.putExtra(POSITION, position);
        intent.setAction(ChromecastReceiver.ACTION_STOP_ACTIVE_PLAYER);
        LocalBroadcastManager.getInstance(FacebookSdk.getApplicationContext()).sendBroadcast(intent);
    }

}
