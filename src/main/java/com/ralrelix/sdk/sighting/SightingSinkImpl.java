package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.logging.LogFactory;

/**
 * Acts as a receiver for sightings.
 */
public class SightingSinkImpl implements SightingSink {
    /** Logging infrastructure. */
    public static final LogFactory log = new LogFactory(SightingSinkImpl.class.getSimpleName());
    /** Single instance. */
    public static SightingSinkImpl instance;

}
