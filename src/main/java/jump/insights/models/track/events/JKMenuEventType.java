/*
 * Assigns the three menu events codes from 3001 to 3003 in the 3000 block, which
 * JKCategory.fromEvent turns into MENU; getLastCode returns 3003.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKMenuEventType implements JKEventSpecification {
    OPEN,
    CLOSE,
    ITEM_SELECTION;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(OPEN, 3001);
        mapper.put(CLOSE, 3002);
        mapper.put(ITEM_SELECTION, 3003);
    }


    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }

}
