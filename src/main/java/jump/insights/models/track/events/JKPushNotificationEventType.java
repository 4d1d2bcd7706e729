/*
 * Codes the two push notification events 13001 and 13002. Zeroing the last three digits gives
 * 13000, JKCategory.PUSH_NOTIFICATION, and getLastCode returns 13002.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKPushNotificationEventType implements JKEventSpecification {
    REGISTER,
    UNREGISTER;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(REGISTER, 13001);
        mapper.put(UNREGISTER, 13002);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
