/*
 * Static entry point for insights tracking of a Brightcove video view. It holds one tracker at a
 * time in static state, along with the last content info and recommendation type. setVideoPlayer
 * stops any previous tracker, builds a new one on the view, passes it the stored values and starts
 * it. Passing null stops and drops the tracker and forgets the content. The setters store their
 * value and forward it to a live tracker, so they work whether they are called before or after a
 * player is set.
 */
package jump.brightcoveplayerextension;

import com.brightcove.player.view.BaseVideoView;

import jump.brightcoveplayerextension.services.insights.BrightcovePlayerTracker;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

public class JumpKit {


    //  ==============================================
    //
    //      INSIGHTS
    //
    //  ==============================================
    public static class insights {

        private static BrightcovePlayerTracker brightcovePlayerTracker;
        private static JKContextContent contextContent;
        private static JKRecommendationEffectivenessEventType recommendationEventType;

        public static void setVideoPlayer(BaseVideoView videoView) {

            if (videoView != null) {

                // The old tracker is stopped first so that it sends its final interval and exit
                // events and takes its listeners off the old view.
                if (brightcovePlayerTracker != null)
                    brightcovePlayerTracker.stop();

                brightcovePlayerTracker = new BrightcovePlayerTracker(videoView);

                // Stored values are applied before start, so the tracker has them from its first
                // event.
                if (contextContent != null)
                    brightcovePlayerTracker.setContextContent(contextContent);

                if (recommendationEventType != null)
                    brightcovePlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);

                brightcovePlayerTracker.start();

            } else {
                if (brightcovePlayerTracker != null) {
                    brightcovePlayerTracker.stop();
                    brightcovePlayerTracker = null;
                }
                // The recommendation type is kept, so it carries over to the next player that is
                // set.
                contextContent = null;
            }

        }

        public static void sendContentToChromecast() {

            // Does nothing while no player is set.
            if (brightcovePlayerTracker != null) {
                brightcovePlayerTracker.sendContentToChromecast();
            }
        }

        public static void setContentInfo(JKContextContent content) {

            contextContent = content;

            if (brightcovePlayerTracker != null)
                brightcovePlayerTracker.setContextContent(contextContent);

        }

        public static void setRecommendationEffectivenesEventType(JKRecommendationEffectivenessEventType recommendationEffectivenessEvent) {

            recommendationEventType = recommendationEffectivenessEvent;

            if (brightcovePlayerTracker != null)
                brightcovePlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);

        }

    }


}
