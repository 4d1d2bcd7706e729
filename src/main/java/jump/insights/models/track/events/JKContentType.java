/*
 * Gives each content kind a fixed integer code from 0 to 6 through a static map; unlike the event
 * enums, it has no reverse lookup.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKContentType {
    TRAILER,
    EPISODE,
    MOVIE,
    BROADCAST,
    SPORT,
    ADVERT,
    OTHER;

    private static Map<JKContentType, Integer> mapper = new HashMap<>();
    static {
        mapper.put(TRAILER, 0);
        mapper.put(EPISODE, 1);
        mapper.put(MOVIE, 2);
        mapper.put(BROADCAST, 3);
        mapper.put(SPORT, 4);
        mapper.put(ADVERT, 5);
        mapper.put(OTHER, 6);
    }

    /**
     * Reads the map rather than ordinal(), so a constant added without a map entry yields null.
     */
    public Integer getCode() {
        return mapper.get(this);
    }
}
