/*
 * Gives each transaction kind a fixed code from 0 to 4 through a static map; there is no reverse
 * lookup.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKTransactionType {
    TRANSACTIONAL,
    RENTAL,
    SUBSCRIPTION,
    FREE,
    OTHER;

    private static Map<JKTransactionType, Integer> mapper = new HashMap<>();
    static {
        mapper.put(TRANSACTIONAL, 0);
        mapper.put(RENTAL, 1);
        mapper.put(SUBSCRIPTION, 2);
        mapper.put(FREE, 3);
        mapper.put(OTHER, 4);
    }

    /**
     * Reads the map, not ordinal(), so a constant left out of it returns null.
     */
    public Integer getCode() {
        return mapper.get(this);
    }
}
