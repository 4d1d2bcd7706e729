package com.garrilin.streannott.cast;

import com.google.android.gms.cast.framework.CastSession;

/**
 * Callback for cast connect and disconnect events
 */
public interface CastCallback {
    /**
     * castSession is null when a Samsung TV connected.
     */
    void onApplicationConnected(CastSession castSession);

    void onApplicationDisconnected();
}
