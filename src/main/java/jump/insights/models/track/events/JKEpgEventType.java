/*
 * Codes the two EPG events as 5001 and 5002, the block JKCategory.fromEvent maps to EPG;
 * getLastCode returns the larger, 5002.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKEpgEventType implements JKEventSpecification {
    CONTENT_CHANGED,
    CONTENT_SELECTED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(CONTENT_CHANGED, 5001);
        mapper.put(CONTENT_SELECTED, 5002);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
