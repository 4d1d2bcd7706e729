/*
 * Listens to an ExoPlayer and turns its callbacks into Insights events sent through
 * JumpKit.insights. start() registers the listener and creates the interval benchmark that every
 * later callback and stop() read, so it must run first. Playing time is flushed as a
 * PLAYBACK_INTERVAL event whenever play stops, a seek happens, playback ends or fails, or tracking
 * stops. Started, paused, ended, error and exit events follow the player's state, each carrying
 * the content set here and one session id shared by all events of this tracker.
 */
package jump.exoplayerextension.services.insights;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.UUID;

import jump.JumpKit;
import jump.brightcoveplayerextension.services.insights.benchmark.PlaybackIntervalBenchmark;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextRecommendationEffectiveness;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerContextTimeshift;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

/**
 * Tracks the playback of an ExoPlayer: started, paused, intervals, seek, ended, error, exit and timeshift.
 */
public class ExoPlayerTracker implements Player.Listener {

    private JKPlayerEventContext.Type playerType = JKPlayerEventContext.Type.EXOPLAYER;
    /**
     * Generated once per tracker, so all events of one playback share it.
     */
    private String playbackSession = UUID.randomUUID().toString();
    private SimpleExoPlayer player;

    //player specific
    private JKContextContent contextContent;
    /**
     * When set along with the content, the first start of playback also sends this event.
     */
    private JKRecommendationEffectivenessEventType recommendationType;

    //playback benchmark
    private PlaybackIntervalBenchmark playbackBenchmark;

    //playback flags
    private boolean readyToPlay = false;
    /**
     * Set on the first ENDED state and cleared when play resumes, so the end is reported once and
     * no pause follows it.
     */
    private boolean hasVideoEnded = false;

    public ExoPlayerTracker(SimpleExoPlayer player) {
        this.player = player;
    }

    public void setContextContent(JKContextContent contentInfo) {
        contextContent = contentInfo;
    }

    public void setRecommendationEffectivenessEventType(JKRecommendationEffectivenessEventType eventType) {
        recommendationType = eventType;
    }

    public void start() {
        player.addListener(this);
        playbackBenchmark = new PlaybackIntervalBenchmark();
        //we do not know the current state before the first one
        playbackBenchmark.update(player.isPlaying(), readyToPlay);
    }

    /**
     * The listener is removed first so no callback adds events after the exit; any open interval
     * is sent before the exit event.
     */
    public void stop() {
        player.removeListener(this);
        sendPlaybackIntervalIfNeeded();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYER_EXIT, playerContext()));
    }

    /**
     * Position, duration and content id come from playerContext(), with the timeshift value passed
     * in added.
     */
    public void trackTimeshiftEvent(int timeshift) {
        JKPlayerEventContext context = playerContext();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_TIMESHIFT, new JKPlayerContextTimeshift(
                playerType,
                contextContent,
                context.getCurrentPlaybackTime(),
                context.getTotalTime(),
                context.getContentId(),
                playbackSession,
                timeshift
        )));
    }

    public void sendContentToChromecast() {
        JumpKit.insights.trackContentToChromecast(playerContext());
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Resuming clears the ended flag, so a replay can end and be reported again.
        if (isPlaying) {
            hasVideoEnded = false;
            //the first playing state marks the start of playback
            if (!readyToPlay) {
                readyToPlay = true;
                sendPlaybackStarted();
            }
            playbackBenchmark.update(true, readyToPlay);
        } else {
            // The finished interval is flushed before the benchmark is told that play stopped.
            sendPlaybackIntervalIfNeeded();
            playbackBenchmark.update(false, readyToPlay);
            // Only a user pause counts: playWhenReady false and not at the end. Buffering leaves
            // playWhenReady true, so a stall sends an interval but no pause.
            if (!hasVideoEnded && !player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED) {
                JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_PAUSED, playerContext()));
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // The flag keeps repeated ENDED reports to one event until play resumes.
        if (state == Player.STATE_ENDED && !hasVideoEnded) {
            hasVideoEnded = true;
            sendPlaybackIntervalIfNeeded();
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ENDED, playerContext()));
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only seeks close the interval; other discontinuities, such as an automatic move to the
        // next item, leave it running.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            sendPlaybackIntervalIfNeeded();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        sendPlaybackIntervalIfNeeded();
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ERROR, playerContext()));
    }

    private void sendPlaybackStarted() {
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_STARTED, playerContext()));
        // The effectiveness event needs both a type and content, because it carries the content
        // id.
        if (recommendationType != null && contextContent != null) {
            JumpKit.insights.track(JKEvent.newInstance(recommendationType,
                    new JKContextRecommendationEffectiveness(contextContent.getId(), playbackSession)));
        }
    }

    private void sendPlaybackIntervalIfNeeded() {
        long duration = playbackBenchmark.duration();
        // Zero means no measured playing time, and nothing is sent.
        if (duration != 0) {
            JKPlayerEventContext context = playerContext();
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_INTERVAL, new JKPlayerContextTimeInterval(
                    playerType,
                    contextContent,
                    context.getCurrentPlaybackTime(),
                    context.getTotalTime(),
                    context.getContentId(),
                    playbackSession,
                    duration
            )));
            //the next interval starts now
            playbackBenchmark.update(false, readyToPlay);
            // Passing the actual playing state lets a player that is still playing, as after a
            // seek, go on being measured.
            playbackBenchmark.update(player.isPlaying(), readyToPlay);
        }
    }

    private JKPlayerEventContext playerContext() {
        // Position and duration are milliseconds cut down to whole seconds: 90,750 ms gives 90.
        // ExoPlayer reports an unknown duration as a negative value, which is clamped to 0.
        return new JKPlayerEventContext(
                playerType,
                contextContent,
                player.getCurrentPosition() / 1000L,
                Math.max(player.getDuration(), 0L) / 1000L,
                contextContent != null ? contextContent.getId() : null,
                playbackSession
        );
    }
}
