/*
 * Assigns each click event a code from 8001 to 8003 in a static map, the 8000 block that
 * JKCategory.fromEvent resolves to CLICK.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKClickEventType implements JKEventSpecification {
    PLAY_BUTTON,
    PROMOTION_BANNER,
    PROMOTION;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(PLAY_BUTTON, 8001);
        mapper.put(PROMOTION_BANNER, 8002);
        mapper.put(PROMOTION, 8003);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    /**
     * Returns the largest mapped code, here 8003.
     */
    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
