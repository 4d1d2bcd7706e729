package com.google.android.gms.cast;

import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: Google Cast SDK (see {@link Cast}). A Chromecast on the local network. Plain: the network holds no
 * device until {@link #addToNetwork(CastDevice)} puts one there; its route then shows in the app's MediaRouter, and
 * selecting the route starts a cast session if the device is still there.
 */
public class CastDevice {

    private static final List<CastDevice> network = new ArrayList<>();

    private final String deviceId;
    private final String friendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        this.deviceId = deviceId;
        this.friendlyName = friendlyName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** Puts a Chromecast on the stand-in's network. */
    public static void addToNetwork(CastDevice device) {
        synchronized (network) {
            if (!network.contains(device)) {
                network.add(device);
            }
        }
        CastContext.networkChanged();
    }

    /** Takes this Chromecast off the network: its route goes, and so does a session on it. */
    public void remove() {
        synchronized (network) {
            network.remove(this);
        }
        CastContext.networkChanged();
    }

    /** @return the Chromecasts on the network now */
    public static List<CastDevice> onNetwork() {
        synchronized (network) {
            return new ArrayList<>(network);
        }
    }
}
