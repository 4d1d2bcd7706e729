package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.impl.TransmitterInternal;

/**
 * A lower-level sighting handler that receives each sighting together with its InternalTransmitter instance.
 * <p>
 * Usage:
 * <ol>
 * <li>Implement this interface
 * <li>Register the new implementer
 * </ol>
 */
public interface SightingHandler {

    /**
     * Callback when a beacon is seen from the perspective of this SDK instance.
     *
     * @param sighting The sighting instance of a sensor.
     * @param transmitter The transmitter instance associated with the sighting.
     */
    void onSighting(final Sighting sighting, final TransmitterInternal transmitter);
}
