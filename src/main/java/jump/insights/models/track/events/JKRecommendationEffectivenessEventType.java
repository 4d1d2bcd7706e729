/*
 * Codes three events from 14001 to 14003, which JKCategory.fromEvent resolves to
 * RECOMMENDATION_EFFECTIVENESS; getCode reads the static map filled below.
 */
package jump.insights.models.track.events;

import java.util.HashMap;
import java.util.Map;

public enum JKRecommendationEffectivenessEventType implements JKEventSpecification {
    IMPRESSED,
    CLICKED,
    PLAYED;

    private static Map<JKEventSpecification, Integer> mapper = new HashMap<>();
    static {
        mapper.put(IMPRESSED, 14001);
        mapper.put(CLICKED, 14002);
        mapper.put(PLAYED, 14003);
    }


    @Override
    public Integer getCode() {
        return mapper.get(this) ;
    }

}
