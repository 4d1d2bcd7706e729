/*
 * Builds the dialog for a connected Samsung TV, whose disconnect button drops the connection and
 * also stops any running TV discovery.
 */
package com.garrilin.streannott.samsungcast;

import android.app.AlertDialog;
import android.content.Context;

import com.samsung.multiscreen.Service;
import com.garrilin.streannott.R;

/**
 * Dialogs of Samsung TV casting.
 */
public class SamsungCastUtil {

    /**
     * Shows the TV the app is connected to, with the choice to disconnect from it.
     */
    public static void displayConnectedDeviceInfo(Context context, Service service, TVSearch tvSearch) {
        MediaLauncherSingleton launcher = MediaLauncherSingleton.getInstance(context);
        // The passed service wins, then the launcher's current one; when both are null the title
        // gets an empty name.
        Service connected = service != null ? service : launcher.getService();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.samsung_tv_connected_to,
                        connected != null ? connected.getName() : ""))
                .setPositiveButton(R.string.samsung_tv_disconnect, (dialog, which) -> {
                    // disconnect drops the TV app connection and sets the cast state back to IDLE.
                    launcher.disconnect();
                    if (tvSearch != null && tvSearch.isSearching()) {
                        tvSearch.stopDiscovery();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        // The device type is shown only when the service reports one.
        if (connected != null && connected.getType() != null) {
            builder.setMessage(connected.getType());
        }
        builder.show();
    }
}
