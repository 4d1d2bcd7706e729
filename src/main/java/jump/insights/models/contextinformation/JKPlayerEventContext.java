/*
 * Base context for player analytics events: playback position, total time, content id, playback
 * session, an optional subscription package and content, plus an Object contextData slot where
 * subclasses put their own holder. The player Type enum is kept transient, while its integer code
 * is stored in playerType, the form Gson writes. Subclasses call a constructor first and then
 * setContextData, so the holder is attached after the shared fields are set.
 */
package jump.insights.models.contextinformation;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JKPlayerEventContext {

    /**
     * Written to JSON as currentTime; its units are whatever the caller passes in.
     */
    @SerializedName("currentTime")
    private long currentPlaybackTime;
    private long totalTime;
    /**
     * Typed Object so that each subclass can attach a holder of its own class; it stays null
     * unless setContextData is called.
     */
    private Object contextData;
    private String contentId;
    private String playbackSession;
    private String subscriptionPackageId;
    private JKContextContent content;
    /**
     * Transient, so only playerType reaches the JSON; getPlayerType returns this enum.
     */
    private transient Type type;
    private Integer playerType;

    // =============================================================================
    // MARK: Getters
    // =============================================================================

    public Object getContextData() {
        return contextData;
    }

    public void setContextData(Object contextData) {
        this.contextData = contextData;
    }

    public String getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(String playbackSession) {
        this.playbackSession = playbackSession;
    }

    /**
     * Changes only the serialized code; the transient type that getPlayerType returns keeps its
     * previous value.
     */
    public void setPlayerType(Integer playerType) {
        this.playerType = playerType;
    }

    public Type getPlayerType() {
        return type;
    }

    public long getCurrentPlaybackTime() {
        return currentPlaybackTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getContentId() {
        return contentId;
    }

    public JKContextContent getContent() {
        return content;
    }

    public void setContent(JKContextContent content) {
        this.content = content;
    }

    public String getSubscriptionPackageId() {
        return subscriptionPackageId;
    }

    public void setSubscriptionPackageId(String subscriptionPackageId) {
        this.subscriptionPackageId = subscriptionPackageId;
    }

    // =============================================================================
    // MARK: Constructors
    // =============================================================================

    public JKPlayerEventContext(Type type) {
        // type must be non-null, because getCode is called on it in the next line.
        this.type = type;
        this.playerType = type.getCode();
    }

    public JKPlayerEventContext(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession) {
        this.type = type;
        this.playerType = type.getCode();
        this.currentPlaybackTime = currentPlaybackTime;
        this.totalTime = totalTime;
        this.contentId = contentId;
        this.playbackSession = playbackSession;
        this.content = content;
        // Set to null explicitly; the constructor below takes a package id instead.
        this.subscriptionPackageId = null;
    }

    public JKPlayerEventContext(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession, String subscriptionPackageId) {
        this.type = type;
        this.playerType = type.getCode();
        this.currentPlaybackTime = currentPlaybackTime;
        this.totalTime = totalTime;
        this.contentId = contentId;
        this.playbackSession = playbackSession;
        this.content = content;
        this.subscriptionPackageId = subscriptionPackageId;
    }

    // =============================================================================
    // MARK: Enumerations & Wrappers
    // =============================================================================

    public enum Type {
        UNKNOWN,
        NATIVE,
        COMCAST,
        EXOPLAYER,
        BRIGHTCOVE,
        JWPLAYER;

        /**
         * Gives each constant a fixed code; for example, EXOPLAYER maps to 3 and JWPLAYER to 5.
         */
        private static Map<Type, Integer> mapper = new HashMap<>();

        static {
            mapper.put(UNKNOWN, 0);
            mapper.put(NATIVE, 1);
            mapper.put(COMCAST, 2);
            mapper.put(EXOPLAYER, 3);
            mapper.put(BRIGHTCOVE, 4);
            mapper.put(JWPLAYER, 5);
        }

        public Integer getCode() {
            return mapper.get(this);
        }

        /**
         * Scans the map linearly; the codes are unique, so iteration order does not matter. For
         * example, fromCode(4) gives BRIGHTCOVE, and an unmapped code such as 9 falls back to
         * UNKNOWN.
         */
        public static Type fromCode(int code) {
            for (Map.Entry<Type, Integer> entry : mapper.entrySet()) {
                if (entry.getValue().equals(code)) {
                    return entry.getKey();
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Alternative holder with one slot per kind of extra data. Each constructor fills exactly one
     * slot and leaves the others null, and Gson leaves out null fields by default.
     */
    public static class JKContextData {
        @Expose
        Integer timeshift;
        @Expose
        Long playerInterval;
        @Expose
        String error;

        /**
         * Overload resolution picks this constructor for a long argument and the next one for an
         * int, so passing 5 sets timeshift while passing 5L sets playerInterval.
         */
        public JKContextData(long interval) {
            this.playerInterval = interval;
        }

        public JKContextData(int timeShift) {
            this.timeshift = timeShift;
        }

        public JKContextData(String error) {
            this.error = error;
        }
    }
}
