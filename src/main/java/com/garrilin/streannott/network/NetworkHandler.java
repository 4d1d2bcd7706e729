package com.garrilin.streannott.network;

import android.os.Handler;
import android.os.Looper;

/** The handler the connectivity callbacks (called on a binder thread) post their player and UI work to: the main thread's. */
public class NetworkHandler {

    private static Handler handler;

    /**
     * synchronized so two threads calling first at the same moment can't each create a Handler;
     * every caller gets the same one.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            // Looper.getMainLooper() works from any thread, so the first call may come from a
            // binder thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
