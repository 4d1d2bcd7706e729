/*
 * Codes the two recordings events 6001 and 6002, the block JKCategory.fromEvent resolves to
 * RECORDINGS; getLastCode returns 6002. Its CONTENT_SELECTED is a separate constant from the EPG
 * one, with its own code.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKRecordingsEventType implements JKEventSpecification {
    CONTENT_SELECTED,
    FULL_CONTENT_SELECTED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(CONTENT_SELECTED, 6001);
        mapper.put(FULL_CONTENT_SELECTED, 6002);
    }


    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
