package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.SightingProcessorImpl;

/**
 * SightingTask prevents processing a sighting if another sighting of the same payload was recently processed
 */
public class SightingTask implements Runnable {

	public final SightingProcessorImpl processor;
	public final Sighting sighting;

	/**
	 * Constructs a SightingTask for the given SightingProcessorImpl and Sighting
	 *
	 * @param processor The sighting processor.
	 * @param sighting  The Sighting data to process.
	 */
	public SightingTask(final SightingProcessorImpl processor, final Sighting sighting) {
		this.processor = processor;
		this.sighting = sighting;		

	}

	@Override
	public void run() {
		final SightingProcessorImpl p = processor;
		final Sighting x = sighting;

		Sighting processSighting = null;

		//
		// Sightings of payload data are processed by a cache to check for
		// significant delays.
		//
		SightingCache sightingCache = p.sightingCache;
		final String payload = x.getPayload();
		// The map is a ConcurrentHashMap, so a null payload makes this lookup throw
		// NullPointerException.
		final Sighting cachedSighting = sightingCache.sightingsByPayload.get(payload);
		if (cachedSighting != null) {
			// The cache entry is replaced only when a sighting is forwarded. The 10 second window
			// therefore runs from the last forwarded sighting, not the last one seen.
			if (!sightingCache.isSightingSignificantlyNewerThanCache(x, cachedSighting)) {
				processSighting = null;
			} else {
				//
				// Replace the cached sighting with the newer one.
				//
				sightingCache.sightingsByPayload.put(x.getPayload(), x);
				processSighting = x;
			}
		} else {
			//
			// First sighting of this payload.
			//
			sightingCache.sightingsByPayload.put(payload, x);
			processSighting = x;
		}

		//
		// Save a new sighting for next step in processing.
		//
		if (processSighting != null) {
			// The buffer is filled before the worker is woken, so the worker finds the new
			// sighting.
			p.eventBuffer.add(x);
			p.eventBuffer.count();
			p.worker.wakeUp();
		} else {
			//
			// If the current sighting is not more than 10 seconds newer than the cached
			// sighting of the same payload, it is discarded (compressed).
			//
		}

	}

}
