package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: Google Cast SDK (see {@link CastContext}). The cast session on the selected Chromecast and the
 * listeners that hear it start and end.
 */
public class SessionManager {

    /** the status a session that could not start ends with (the device is gone) */
    static final int ERROR_DEVICE_GONE = 7;

    private final Context context;
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession current;

    SessionManager(Context context) {
        this.context = context;
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public <T> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        // sessionClass is ignored and a null listener is skipped quietly. The SDK rejects a null
        // listener or class, and only calls a listener for sessions of that class.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }
    }

    public <T> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** Leaves the device: its route is unselected, which ends the session. */
    public void endCurrentSession(boolean stopCasting) {
        // stopCasting is ignored, and ending always stops the device's media (see end). With
        // false, the SDK would leave the receiver app running.
        if (current != null) {
            MediaRouter.getInstance(context).unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
    }

    void start(CastDevice device) {
        CastSession session = new CastSession(device);
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        if (device == null || !CastDevice.onNetwork().contains(device)) {
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
                listener.onSessionStartFailed(session, ERROR_DEVICE_GONE);
            }
            return;
        }
        current = session;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
    }

    void end() {
        CastSession session = current;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        current = null;
        session.getRemoteMediaClient().stop();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
