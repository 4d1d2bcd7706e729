package com.ralrelix.sdk.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named logger of the SDK's public parts; the log calls go to its delegate.
 */
public class GimbalLogger {

    public final Logger delegate;

    public GimbalLogger(String name) {
        // Log calls go to the slf4j logger with this name.
        delegate = LoggerFactory.getLogger(name);
    }
}
