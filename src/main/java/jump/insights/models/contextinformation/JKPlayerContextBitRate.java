/*
 * Player event context that adds a bitrate. After the base constructor fills the shared fields,
 * the double is wrapped in a private holder, and its playerBitrate field becomes the contextData.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.Expose;

public class JKPlayerContextBitRate extends JKPlayerEventContext {
    public JKPlayerContextBitRate(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession, double bitrate) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(bitrate));
    }

    private class ContextData {
        @Expose
        double playerBitrate;

        public ContextData(double playerBitrate) {
            this.playerBitrate = playerBitrate;
        }
    }
}
