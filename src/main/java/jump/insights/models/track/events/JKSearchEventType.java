/*
 * Codes the two search events 12001 and 12002, which JKCategory.fromEvent maps to SEARCH through
 * 12000; getLastCode returns 12002, the map maximum.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKSearchEventType implements JKEventSpecification {
    SEARCHED_CONTENT,
    SEARCH_RESULT_CLICKED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(SEARCHED_CONTENT, 12001);
        mapper.put(SEARCH_RESULT_CLICKED, 12002);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
