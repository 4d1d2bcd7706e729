/*
 * Codes its single event as 7001, in the block JKCategory.fromEvent resolves to LINEARTV, so
 * getLastCode always returns 7001.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKLinearTVEventType implements JKEventSpecification {
    CHANNEL_CHANGED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(CHANNEL_CHANGED, 7001);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
