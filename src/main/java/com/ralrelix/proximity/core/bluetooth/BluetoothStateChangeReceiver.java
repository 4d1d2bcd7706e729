/*
 * Registers itself for the Bluetooth adapter's state-change broadcast and passes each new state to
 * every listener in its list. No state reaches the listeners until start has registered the
 * receiver.
 */
package com.ralrelix.proximity.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrelix.sdk.ble.ScanStateListener;
import com.ralrelix.sdk.config.UserPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the device's Bluetooth adapter is turned on or off.
 */
public class BluetoothStateChangeReceiver extends BroadcastReceiver {

    public final UserPreferences userPreferences;
    public final Context context;
    /**
     * Copy-on-write, so listeners may be added or removed while onReceive iterates, without a
     * ConcurrentModificationException.
     */
    public final List<ScanStateListener> listeners = new CopyOnWriteArrayList<>();

    public BluetoothStateChangeReceiver(UserPreferences userPreferences, Context context) {
        this.userPreferences = userPreferences;
        this.context = context;
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the state extra yields BluetoothAdapter.ERROR, and that value is
        // still passed to the listeners.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        for (ScanStateListener listener : listeners) {
            listener.onScanStateChanged(state);
        }
    }
}
