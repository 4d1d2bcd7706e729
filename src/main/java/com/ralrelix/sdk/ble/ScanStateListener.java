package com.ralrelix.sdk.ble;

/**
 * Told the state of the Bluetooth adapter (BluetoothAdapter.STATE_ON, STATE_OFF, ...).
 */
public interface ScanStateListener {

    /**
     * Called on each change, with the adapter state given as an int.
     */
    void onScanStateChanged(int newState);
}
