package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in: Google Cast SDK (see {@link CastContext}). A session with the receiver app on one Chromecast: its media
 * client, and the listeners of the receiver app, told of its status when media is loaded.
 */
public class CastSession {

    private final CastDevice device;
    private final String sessionId = UUID.randomUUID().toString();
    private final List<Cast.Listener> castListeners = new ArrayList<>();
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient(() -> {
        for (Cast.Listener listener : new ArrayList<>(castListeners)) {
            listener.onApplicationStatusChanged();
        }
    });

    CastSession(CastDevice device) {
        this.device = device;
    }

    public CastDevice getCastDevice() {
        return device;
    }

    String getSessionId() {
        return sessionId;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void addCastListener(Cast.Listener listener) {
        castListeners.add(listener);
    }

    public String getApplicationStatus() {
        // Fixed texts here; the Cast SDK returns the status the receiver app reports.
        return remoteMediaClient.getMediaInfo() == null ? "Ready to cast" : "Casting";
    }
}
