package com.ralrelix.sdk.sighting;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.sdk.logging.LogFactory;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of sightings for processing.
 */
public class SightingCache {
    /** Log reference. */
    public static final LogFactory log = new LogFactory(SightingCache.class.getName());
    /** Map of sightings indexed by payload data. */
    public Map<String, Sighting> sightingsByPayload;

    /**
     * Standard constructor for instances of <code>new SightingCache()</code>.
     */
    public SightingCache() {
        // Individual get and put calls are atomic; a check-then-put sequence spanning several
        // calls is not.
        sightingsByPayload = new ConcurrentHashMap<String, Sighting>();
    }

    /**
     * Check to see if a sighting date is more than 10 seconds newer than
     * the date of the cached sighting.
     *
     * @param sightingKeyCandidate
     *            The candidate sighting we're evaluating.
     * @param sightingKeyCached
     *            The current sighting to compare too.
     *
     * @return Whether the candidate sighting is more than 10 seconds newer than the cached one.
     */
    public boolean isSightingSignificantlyNewerThanCache(final Sighting sightingKeyCandidate, final Sighting sightingKeyCached) {

        // The cached sighting must have a non-null date; the window is 10000 ms added to it.
        final Date cachedSightingDate = new Date(sightingKeyCached.giveDate().getTime() + 10000L);
        final Date candidateSightingDate = sightingKeyCandidate.giveDate();

        // A candidate without a date never counts as newer.
        if (candidateSightingDate != null) {
            // The comparison is strict. With the cached sighting at 0 ms, a candidate at 10000
            // gives false and one at 10001 gives true.
            return candidateSightingDate.after(cachedSightingDate);
        }

        return false;
    }
}
