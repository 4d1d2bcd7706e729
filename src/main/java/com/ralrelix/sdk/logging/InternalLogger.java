package com.ralrelix.sdk.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A logger named after a class of the SDK.
 */
public class InternalLogger {

    public final Logger logger;

    public InternalLogger(String name) {
        // Log calls go to the slf4j logger with this name.
        logger = LoggerFactory.getLogger(name);
    }
}
