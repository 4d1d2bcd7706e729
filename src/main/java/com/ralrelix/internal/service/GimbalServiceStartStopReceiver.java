package com.ralrelix.internal.service;

import com.ralrelix.sdk.logging.GimbalLogger;

/**
 * Receiver of the SDK's service start/stop requests; its logger is also the one the service start is logged with.
 */
public class GimbalServiceStartStopReceiver {

    /**
     * Named after this class and shared as a static, so every user logs under the same name.
     */
    public static final GimbalLogger logger = new GimbalLogger(GimbalServiceStartStopReceiver.class.getName());
}
