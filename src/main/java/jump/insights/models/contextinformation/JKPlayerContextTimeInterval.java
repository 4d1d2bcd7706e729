/*
 * Player event context that adds a time interval. The base constructor sets the shared fields, and
 * then the long is stored in a private holder's playerInterval field, which is attached as
 * contextData.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.Expose;

public class JKPlayerContextTimeInterval extends JKPlayerEventContext {
    public JKPlayerContextTimeInterval(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession, long interval) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(interval));
    }

    private class ContextData {
        @Expose
        long playerInterval;

        public ContextData(long playerInterval) {
            this.playerInterval = playerInterval;
        }
    }
}
