/*
 * Classifies events as MANUAL, AUTOMATIC or VIDEOTRACKING, each with a code from 0 to 2. One map
 * holds these codes and fromCode reverses it. A second map assigns a kind to specific events, and
 * fromEvent reads it with MANUAL as the default.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKEventType {
    MANUAL,
    AUTOMATIC,
    VIDEOTRACKING;

    private static Map<JKEventType, Integer> mapper = new HashMap<>();
    /**
     * Lists only the four JKApplicationEventType constants, JKErrorEventType.JUMPKIT_ERROR and
     * thirteen JKPlayerEventType constants. Any other event, including PLAYBACK_JW_ERROR, gets
     * MANUAL from fromEvent.
     */
    private static Map<JKEventSpecification, JKEventType> eventTypeMapping;
    static {
        mapper.put(MANUAL, 0);
        mapper.put(AUTOMATIC, 1);
        mapper.put(VIDEOTRACKING, 2);

        eventTypeMapping = new HashMap<>();
        eventTypeMapping.put(JKApplicationEventType.FOREGROUND, JKEventType.AUTOMATIC);
        eventTypeMapping.put(JKApplicationEventType.TERMINATED, JKEventType.AUTOMATIC);
        eventTypeMapping.put(JKApplicationEventType.BACKGROUND, JKEventType.AUTOMATIC);
        eventTypeMapping.put(JKApplicationEventType.STARTED, JKEventType.AUTOMATIC);

        eventTypeMapping.put(JKErrorEventType.JUMPKIT_ERROR, JKEventType.AUTOMATIC);

        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_BITRATE_STARTED, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_BITRATE_CHANGED, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_BUFFERING_INTERVAL, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_RE_BUFFERING_INTERVAL, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_STARTED, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_INTERVAL, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_PAUSED, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_ENDED, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_ERROR, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYER_EXIT, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_SEEK, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYER_CUSTOM_EVENT, JKEventType.VIDEOTRACKING);
        eventTypeMapping.put(JKPlayerEventType.PLAYBACK_TIMESHIFT, JKEventType.VIDEOTRACKING);
    }

    public Integer getCode() {
        return mapper.get(this);
    }

    /**
     * Unknown codes fall back to MANUAL, e.g. fromCode(2) is VIDEOTRACKING and fromCode(7) is
     * MANUAL.
     */
    public static JKEventType fromCode(int i) {
        for (Map.Entry<JKEventType, Integer> entry: mapper.entrySet()) {
            if (entry.getValue().equals(i)) {
                return entry.getKey();
            }
        }
        return MANUAL;
    }

    /**
     * A null event also gives MANUAL, since HashMap.get(null) returns null when no null key was
     * stored. For example, PLAYBACK_PAUSED gives VIDEOTRACKING and LOGIN gives MANUAL.
     */
    public static JKEventType fromEvent(JKEventSpecification event) {
        if (eventTypeMapping.get(event) != null) {
            return eventTypeMapping.get(event);
        } else {
            return MANUAL;
        }
    }

}
