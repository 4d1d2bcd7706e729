/*
 * Static entry point that binds one ExoPlayer at a time to an ExoPlayerTracker and forwards
 * content and event calls to it. setVideoPlayer stops any earlier tracker before it creates and
 * starts a new one, and passing null stops the tracker and clears the content info. The content
 * info and the recommendation event type live in static fields, so values set before a player is
 * attached are handed to the tracker when it is created. Event calls made while no tracker exists
 * are dropped.
 */
package jump.exoplayerextension;

import com.google.android.exoplayer2.SimpleExoPlayer;

import jump.exoplayerextension.services.insights.ExoPlayerTracker;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

public class JumpKit {

    public static class insights{

        private static JKContextContent contextContent;
        private static JKRecommendationEffectivenessEventType recommendationEventType;
        private static ExoPlayerTracker exoPlayerTracker;

        public static void setVideoPlayer(SimpleExoPlayer simpleExoPlayer) {
            // A null player detaches the tracker: the content info is cleared, but the
            // recommendation event type is kept for the next player.
            if(simpleExoPlayer!=null){

                // Stops the old tracker before the only reference to it is replaced.
                if(exoPlayerTracker!=null)
                    exoPlayerTracker.stop();

                //Create a new tracker to handle this player
                exoPlayerTracker = new ExoPlayerTracker(simpleExoPlayer);
                if(contextContent!=null)
                    exoPlayerTracker.setContextContent(contextContent);
                if(recommendationEventType!=null)
                    exoPlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);
                // Called only after the stored content and event type have been handed to the new
                // tracker.
                exoPlayerTracker.start();

            }else{

                //Properly release the tracker
                if(exoPlayerTracker!=null){
                    exoPlayerTracker.stop();
                    exoPlayerTracker = null;
                }

                //Clear the content info
                contextContent = null;

            }
        }

        /**
         * Stored even when no tracker exists, so the next setVideoPlayer call applies it.
         */
        public static void setContentInfo(JKContextContent jkContextContent) {
            contextContent = jkContextContent;
            if(exoPlayerTracker!=null)
                exoPlayerTracker.setContextContent(contextContent);
        }

        /**
         * Ignored while no player is attached; the timestamp is passed through unchanged, in
         * milliseconds.
         */
        public static void trackTimeshiftEvent(int timestampInMiliseconds) {
            if(exoPlayerTracker!=null)
                exoPlayerTracker.trackTimeshiftEvent(timestampInMiliseconds);
        }

        public static void sendContentToChromecast() {
            if(exoPlayerTracker!=null)
                exoPlayerTracker.sendContentToChromecast();
        }

        /**
         * Kept in the static field for later trackers and also pushed to the current tracker, if
         * there is one.
         */
        public static void setRecommendationEffectivenesEventType(JKRecommendationEffectivenessEventType eventType){
            recommendationEventType = eventType;
            if(exoPlayerTracker!=null)
                exoPlayerTracker.setRecommendationEffectivenessEventType(recommendationEventType);
        }
    }

}
