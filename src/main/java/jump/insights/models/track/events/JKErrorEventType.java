/*
 * Holds a single error event with map code 110001, which getLastCode returns as the map's only
 * value.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKErrorEventType implements JKEventSpecification {
    JUMPKIT_ERROR;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(JUMPKIT_ERROR, 110001);
    }

    @Override
    public Integer getCode() {
        return 0;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
