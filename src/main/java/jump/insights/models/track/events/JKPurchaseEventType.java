/*
 * Codes the two purchase events 9001 and 9002, which JKCategory.fromEvent maps to PURCHASE;
 * getLastCode returns 9002 as the map maximum.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKPurchaseEventType implements JKEventSpecification {
    ITEM,
    UPGRADE_PLAN;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(ITEM, 9001);
        mapper.put(UPGRADE_PLAN, 9002);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }

}
