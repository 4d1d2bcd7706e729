/*
 * Assigns fourteen player events codes from 10001 to 10014. With five digits, JKCategory.fromEvent
 * still zeroes only the last three, so 10007 becomes 10000, PLAYER.
 */
package jump.insights.models.track.events;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum JKPlayerEventType implements JKEventSpecification {
    PLAYBACK_BITRATE_STARTED,
    PLAYBACK_BITRATE_CHANGED,
    PLAYBACK_BUFFERING_INTERVAL,
    PLAYBACK_RE_BUFFERING_INTERVAL,
    PLAYBACK_STARTED,
    PLAYBACK_INTERVAL,
    PLAYBACK_PAUSED,
    PLAYBACK_ENDED,
    PLAYBACK_ERROR,
    PLAYER_EXIT,
    PLAYBACK_SEEK,
    PLAYER_CUSTOM_EVENT,
    PLAYBACK_TIMESHIFT,
    PLAYBACK_JW_ERROR;

    /**
     * Every constant has an entry, so getCode never returns null. JKEventType classifies all but
     * PLAYBACK_JW_ERROR as VIDEOTRACKING, and JKEventSpecification.Utils repeats these same codes.
     */
    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(PLAYBACK_BITRATE_STARTED, 10001);
        mapper.put(PLAYBACK_BITRATE_CHANGED, 10002);
        mapper.put(PLAYBACK_BUFFERING_INTERVAL, 10003);
        mapper.put(PLAYBACK_RE_BUFFERING_INTERVAL, 10004);
        mapper.put(PLAYBACK_STARTED, 10005);
        mapper.put(PLAYBACK_INTERVAL, 10006);
        mapper.put(PLAYBACK_PAUSED, 10007);
        mapper.put(PLAYBACK_ENDED, 10008);
        mapper.put(PLAYBACK_ERROR, 10009);
        mapper.put(PLAYER_EXIT, 10010);
        mapper.put(PLAYBACK_SEEK, 10011);
        mapper.put(PLAYER_CUSTOM_EVENT, 10012);
        mapper.put(PLAYBACK_TIMESHIFT, 10013);
        mapper.put(PLAYBACK_JW_ERROR, 10014);
    }

    @Override
    public Integer getCode() {
        return mapper.get(this);
    }

    /**
     * Returns 10014, the largest value. The ordinal order matches the code order, but the result
     * comes from the map values.
     */
    public static Integer getLastCode() {
        return Collections.max(mapper.values());
    }
}
