/*
 * Assigns each application event a code from 2001 to 2004 in its own static map; the 2000 block
 * ties them to JKCategory.APPLICATION.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKApplicationEventType implements JKEventSpecification {
    STARTED,
    BACKGROUND,
    FOREGROUND,
    TERMINATED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(STARTED, 2001);
        mapper.put(BACKGROUND, 2002);
        mapper.put(FOREGROUND, 2003);
        mapper.put(TERMINATED, 2004);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    /**
     * Returns the highest code in this enum's map, 2004. Interface static methods are not
     * inherited, so this does not replace JKEventSpecification.getLastCode.
     */
    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
