/*
 * Defines the contract every event enum implements: an integer code from getCode. The nested Utils
 * class keeps its own table from every event constant to its code, separate from the per-enum
 * maps, and fromCode scans it to turn a received code back into an event constant. Codes are
 * grouped by category in blocks of 1000, with the low three digits numbering the event inside its
 * block.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public interface JKEventSpecification {

    /**
     * JKCategory.fromEvent derives the category from this value by zeroing its last three digits.
     */
    Integer getCode();

    /**
     * Interface static methods are not inherited. Each enum declares its own getLastCode, and this
     * one returns 0 when called through the interface name.
     */
    static Integer getLastCode() {
        return 0;
    }

    /**
     * Nested in an interface, so it is implicitly public and static. Its static block references
     * constants from every event enum, which initializes those enums on first use.
     */
    class Utils {
        /**
         * Keys are enum constants compared by identity, so same-named constants such as the two
         * CONTENT_SELECTED values stay distinct keys. Values repeat the codes in each enum's own
         * map. A code added to an enum must also be added here, or fromCode will not find it.
         */
        private static HashMap<JKEventSpecification, Integer> mapper;
        static {
            mapper = new HashMap<>();
            mapper.put(JKUserEventType.REGISTRATION, 1001);
            mapper.put(JKUserEventType.LOGIN, 1002);
            mapper.put(JKUserEventType.LOGOUT, 1003);
            mapper.put(JKUserEventType.CANCELLATION, 1004);
            mapper.put(JKUserEventType.CHOSE_USER_PROFILE, 1005);

            mapper.put(JKApplicationEventType.STARTED, 2001);
            mapper.put(JKApplicationEventType.BACKGROUND, 2002);
            mapper.put(JKApplicationEventType.FOREGROUND, 2003);
            mapper.put(JKApplicationEventType.TERMINATED, 2004);

            mapper.put(JKMenuEventType.OPEN, 3001);
            mapper.put(JKMenuEventType.CLOSE, 3002);
            mapper.put(JKMenuEventType.ITEM_SELECTION, 3003);

            mapper.put(JKNavigationEventType.HOME, 4001);
            mapper.put(JKNavigationEventType.ALL_GENRES_PAGE, 4002);
            mapper.put(JKNavigationEventType.CATEGORY, 4003);
            mapper.put(JKNavigationEventType.SUBCATEGORY, 4004);
            mapper.put(JKNavigationEventType.GENRE, 4005);
            mapper.put(JKNavigationEventType.CONTENT_DETAILS, 4006);
            mapper.put(JKNavigationEventType.EPG, 4007);
            mapper.put(JKNavigationEventType.LIVE, 4008);
            mapper.put(JKNavigationEventType.LINEAR_TV, 4009);
            mapper.put(JKNavigationEventType.LAPSED, 4010);
            mapper.put(JKNavigationEventType.CATCHUP, 4011);
            mapper.put(JKNavigationEventType.RECORDINGS, 4012);
            mapper.put(JKNavigationEventType.PROMOTION_PAGE, 4013);

            mapper.put(JKEpgEventType.CONTENT_CHANGED, 5001);
            mapper.put(JKEpgEventType.CONTENT_SELECTED, 5002);

            mapper.put(JKRecordingsEventType.CONTENT_SELECTED, 6001);
            mapper.put(JKRecordingsEventType.FULL_CONTENT_SELECTED, 6002);

            mapper.put(JKLinearTVEventType.CHANNEL_CHANGED, 7001);

            mapper.put(JKClickEventType.PLAY_BUTTON, 8001);
            mapper.put(JKClickEventType.PROMOTION_BANNER, 8002);
            mapper.put(JKClickEventType.PROMOTION, 8003);

            mapper.put(JKPurchaseEventType.ITEM, 9001);
            mapper.put(JKPurchaseEventType.UPGRADE_PLAN, 9002);

            mapper.put(JKPlayerEventType.PLAYBACK_BITRATE_STARTED, 10001);
            mapper.put(JKPlayerEventType.PLAYBACK_BITRATE_CHANGED, 10002);
            mapper.put(JKPlayerEventType.PLAYBACK_BUFFERING_INTERVAL, 10003);
            mapper.put(JKPlayerEventType.PLAYBACK_RE_BUFFERING_INTERVAL, 10004);
            mapper.put(JKPlayerEventType.PLAYBACK_STARTED, 10005);
            mapper.put(JKPlayerEventType.PLAYBACK_INTERVAL, 10006);
            mapper.put(JKPlayerEventType.PLAYBACK_PAUSED, 10007);
            mapper.put(JKPlayerEventType.PLAYBACK_ENDED, 10008);
            mapper.put(JKPlayerEventType.PLAYBACK_ERROR, 10009);
            mapper.put(JKPlayerEventType.PLAYER_EXIT, 10010);
            mapper.put(JKPlayerEventType.PLAYBACK_SEEK, 10011);
            mapper.put(JKPlayerEventType.PLAYER_CUSTOM_EVENT, 10012);
            mapper.put(JKPlayerEventType.PLAYBACK_TIMESHIFT, 10013);
            mapper.put(JKPlayerEventType.PLAYBACK_JW_ERROR, 10014);

            mapper.put(JKSearchEventType.SEARCHED_CONTENT, 12001);
            mapper.put(JKSearchEventType.SEARCH_RESULT_CLICKED, 12002);

            mapper.put(JKPushNotificationEventType.REGISTER, 13001);
            mapper.put(JKPushNotificationEventType.UNREGISTER, 13002);

            mapper.put(JKErrorEventType.JUMPKIT_ERROR, 110001);

            mapper.put(JKRecommendationEffectivenessEventType.IMPRESSED, 14001);
            mapper.put(JKRecommendationEffectivenessEventType.CLICKED, 14002);
            mapper.put(JKRecommendationEffectivenessEventType.PLAYED, 14003);
        }

        /**
         * Linear scan. All codes here are distinct, so at most one entry matches regardless of
         * HashMap order. An unknown code, or null since equals(null) is false, returns
         * JKUserEventType.REGISTRATION. For example, fromCode(3002) gives JKMenuEventType.CLOSE
         * and fromCode(9999) gives REGISTRATION.
         */
        public static JKEventSpecification fromCode(Integer i) {
            for (Map.Entry<JKEventSpecification, Integer> entry : mapper.entrySet()) {
                if (entry.getValue().equals(i)) {
                    return entry.getKey();
                }
            }
            return JKUserEventType.REGISTRATION;
        }
    }
}
