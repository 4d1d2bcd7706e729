/*
 * Assigns thirteen navigation events consecutive codes from 4001 to 4013 in a static map; zeroing
 * the last three digits gives 4000, JKCategory.NAVIGATION.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKNavigationEventType implements JKEventSpecification {
    HOME,
    ALL_GENRES_PAGE,
    CATEGORY,
    SUBCATEGORY,
    GENRE,
    CONTENT_DETAILS,
    EPG,
    LIVE,
    LINEAR_TV,
    LAPSED,
    CATCHUP,
    RECORDINGS,
    PROMOTION_PAGE;

    /**
     * Codes are set here, not by ordinal, so constant order does not matter. Every constant needs
     * an entry or getCode returns null, and JKEventSpecification.Utils holds a second copy that
     * must match.
     */
    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(HOME, 4001);
        mapper.put(ALL_GENRES_PAGE, 4002);
        mapper.put(CATEGORY, 4003);
        mapper.put(SUBCATEGORY, 4004);
        mapper.put(GENRE, 4005);
        mapper.put(CONTENT_DETAILS, 4006);
        mapper.put(EPG, 4007);
        mapper.put(LIVE, 4008);
        mapper.put(LINEAR_TV, 4009);
        mapper.put(LAPSED, 4010);
        mapper.put(CATCHUP, 4011);
        mapper.put(RECORDINGS, 4012);
        mapper.put(PROMOTION_PAGE, 4013);
    }


    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    /**
     * Takes Collections.max over the map values, 4013 with the current entries.
     */
    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
