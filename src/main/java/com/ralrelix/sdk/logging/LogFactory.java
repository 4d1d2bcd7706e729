package com.ralrelix.sdk.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named logger of the SDK.
 */
public class LogFactory {

    public final Logger logger;

    public LogFactory(String name) {
        // Log calls go to the slf4j logger with this name.
        logger = LoggerFactory.getLogger(name);
    }
}
