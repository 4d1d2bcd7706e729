/*
 * Links a content id to a playback session. Gson writes them under the keys contentId and
 * playbackSession; these match the field names, so the annotations leave the keys unchanged.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.SerializedName;

public class JKContextRecommendationEffectiveness {
    @SerializedName("contentId")
    private String contentId;
    @SerializedName("playbackSession")
    private String playbackSession;

    public JKContextRecommendationEffectiveness(String contentId, String playbackSession) {
        this.contentId = contentId;
        this.playbackSession = playbackSession;
    }

    public String getContentId() {
        return contentId;
    }

    public String getPlaybackSession() {
        return playbackSession;
    }
}
