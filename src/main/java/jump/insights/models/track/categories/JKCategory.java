/*
 * Maps each event category to a multiple of 1000 and back; fromEvent derives a category from an
 * event's code by way of fromCode.
 */
package jump.insights.models.track.categories;

import java.util.HashMap;
import java.util.Map;

import jump.insights.models.track.events.JKEventSpecification;

public enum JKCategory {
    USER,
    APPLICATION,
    MENU,
    NAVIGATION,
    EPG,
    RECORDINGS,
    LINEARTV,
    CLICK,
    PURCHASE,
    PLAYER,
    SEARCH,
    PUSH_NOTIFICATION,
    JUMPKIT_ERROR,
    RECOMMENDATION_EFFECTIVENESS;

    /**
     * Codes come from this map, not from the ordinal, so reordering the constants leaves codes
     * unchanged. Each constant has an entry, so getCode never returns null.
     */
    private static Map<JKCategory, Integer> mapper = new HashMap<>();
    static {
        mapper.put(USER, 1000);
        mapper.put(APPLICATION, 2000);
        mapper.put(MENU, 3000);
        mapper.put(NAVIGATION, 4000);
        mapper.put(EPG, 5000);
        mapper.put(RECORDINGS, 6000);
        mapper.put(LINEARTV, 7000);
        mapper.put(CLICK, 8000);
        mapper.put(PURCHASE, 9000);
        mapper.put(PLAYER, 10000);
        mapper.put(JUMPKIT_ERROR, 11000);
        mapper.put(SEARCH, 12000);
        mapper.put(PUSH_NOTIFICATION, 13000);
        mapper.put(RECOMMENDATION_EFFECTIVENESS, 14000);
    }

    public Integer getCode() {
        return mapper.get(this);
    }

    /**
     * Linear scan over the map. Codes are distinct, so at most one entry matches. Any unmatched
     * code returns USER.
     */
    public static JKCategory fromCode(int i) {
        for (Map.Entry<JKCategory, Integer> entry: mapper.entrySet()) {
            if (entry.getValue().equals(i)) {
                return entry.getKey();
            }
        }
        return USER;
    }

    public static JKCategory fromEvent(JKEventSpecification event) {
        StringBuilder sb = new StringBuilder(event.getCode().toString());
        // Zeroes the last three digits, e.g. 10005 becomes 10000, which is PLAYER. The code must
        // be non-null with at least three digits, or this throws.
        sb.replace(sb.length() - 3, sb.length(), "000");
        return JKCategory.fromCode(Integer.parseInt(sb.toString()));
    }
}
