package com.google.android.gms.cast;

/**
 * Stand-in: Google Cast SDK (the served framework needs Google Play services, which the host lacks). A cast device
 * is a device: see {@link CastDevice}. Holds the listener of a session's receiver app.
 */
public final class Cast {

    private Cast() {
    }

    /** Hears the receiver app of a session: its status, and its end when the device goes away. */
    public static class Listener {
        public void onApplicationStatusChanged() {
        }

        public void onApplicationDisconnected(int statusCode) {
        }
    }
}
