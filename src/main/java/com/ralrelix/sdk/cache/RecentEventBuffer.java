package com.ralrelix.sdk.cache;

import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.sdk.core.Clock;

import java.util.ArrayList;
import java.util.List;

/**
 * The sightings waiting for upload, with the time the first of them was added and the oldest sighting's time
 * (both 0 while the buffer is empty).
 */
public class RecentEventBuffer {

    public final Clock clock;
    private final List<Sighting> sightings = new ArrayList<>();
    public volatile long firstAddedTime;
    public volatile long oldestTime;

    public RecentEventBuffer(Clock clock) {
        this.clock = clock;
    }

    public synchronized void add(Sighting sighting) {
        // The first sighting of an empty buffer sets both times to now.
        if (sightings.isEmpty()) {
            firstAddedTime = clock.currentTimeMillis();
            oldestTime = firstAddedTime;
        }
        // A sighting without a date leaves oldestTime alone. Only earlier dates lower it: with
        // oldestTime 5000, a date of 3000 sets it to 3000.
        if (sighting.giveDate() != null && sighting.giveDate().getTime() < oldestTime) {
            oldestTime = sighting.giveDate().getTime();
        }
        sightings.add(sighting);
    }

    public synchronized int count() {
        return sightings.size();
    }

    public synchronized List<Sighting> getSightings() {
        // A copy, so callers can go over it while others add.
        return new ArrayList<>(sightings);
    }

    public synchronized void clear() {
        sightings.clear();
        firstAddedTime = 0;
        oldestTime = 0;
    }
}
