/*
 * Player event context that adds a timeshift value. After the base constructor runs, the int goes
 * into a private holder's timeshift field, which is attached as contextData.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.Expose;

public class JKPlayerContextTimeshift extends JKPlayerEventContext {
    public JKPlayerContextTimeshift(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession, int timeshift) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);
        setContextData(new ContextData(timeshift));
    }

    private class ContextData {
        @Expose
        int timeshift;

        public ContextData(int timeshift) {
            this.timeshift = timeshift;
        }
    }
}
