/*
 * Player event context that carries an error message. The shared fields go to the
 * JKPlayerEventContext constructor, and then the message is wrapped in a private holder that
 * becomes contextData.
 */
package jump.insights.models.contextinformation;

import com.google.gson.annotations.Expose;

public class JKJWPlayerContextError extends JKPlayerEventContext {

    public JKJWPlayerContextError(Type type, JKContextContent content, long currentPlaybackTime, long totalTime, String contentId, String playbackSession, String errorMessage) {
        super(type, content, currentPlaybackTime, totalTime, contentId, playbackSession);

        setContextData(new ErrorData(errorMessage));
    }

    private class ErrorData {
        @Expose
        String errorMessage;

        public ErrorData(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
