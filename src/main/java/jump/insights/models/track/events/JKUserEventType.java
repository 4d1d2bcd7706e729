/*
 * Codes the five user events from 1001 to 1005 in a static map; zeroing the last three digits
 * gives 1000, JKCategory.USER.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKUserEventType implements JKEventSpecification {
    REGISTRATION,
    LOGIN,
    LOGOUT,
    CANCELLATION,
    CHOSE_USER_PROFILE;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(REGISTRATION, 1001);
        mapper.put(LOGIN, 1002);
        mapper.put(LOGOUT, 1003);
        mapper.put(CANCELLATION, 1004);
        mapper.put(CHOSE_USER_PROFILE, 1005);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    /**
     * Returns 1005. REGISTRATION, code 1001, is also what JKEventSpecification.Utils.fromCode
     * returns for any unknown code.
     */
    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
