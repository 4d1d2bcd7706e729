/*
 * Listens to a Brightcove view's event emitter and turns player events into insights events sent
 * through JumpKit.insights.track. Each tracker has its own random playback session id, and
 * playerContext adds it, with the content and positions, to each context it builds. A
 * PlaybackIntervalBenchmark is fed the view's playing and ready state. Pauses, seeks, completion,
 * errors and stop flush it as a playback-interval event when its duration is non-zero, then begin
 * a fresh one. The first progress event emits playback-started. start must run before stop,
 * because stop reads the benchmark that start creates.
 */
package jump.brightcoveplayerextension.services.insights;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.view.BaseVideoView;

import java.util.UUID;

import jump.JumpKit;
import jump.brightcoveplayerextension.services.insights.benchmark.IntervalBenchmark;
import jump.brightcoveplayerextension.services.insights.benchmark.PlaybackIntervalBenchmark;
import jump.insights.models.api.JKEvent;
import jump.insights.models.contextinformation.JKContextContent;
import jump.insights.models.contextinformation.JKContextRecommendationEffectiveness;
import jump.insights.models.contextinformation.JKPlayerContextTimeInterval;
import jump.insights.models.contextinformation.JKPlayerEventContext;
import jump.insights.models.track.events.JKPlayerEventType;
import jump.insights.models.track.events.JKRecommendationEffectivenessEventType;

@Emits(events = {})
@ListensFor(events = {
        EventType.COMPLETED,
        EventType.CUE_POINT,
        EventType.DID_PAUSE,
        EventType.DID_PLAY,
        EventType.DID_SEEK_TO,
        EventType.DID_STOP,
        EventType.PROGRESS,
        EventType.BUFFERING_STARTED,
        EventType.BUFFERING_COMPLETED,
        EventType.READY_TO_PLAY,
        EventType.ERROR
})
public class BrightcovePlayerTracker extends AbstractComponent implements Component {

    private static final String TAG = "INSIGHTS";

    private JKPlayerEventContext.Type playerType = JKPlayerEventContext.Type.BRIGHTCOVE;
    // A new id is made for each tracker, so each setVideoPlayer call in JumpKit starts a new
    // session.
    private String playbackSession = UUID.randomUUID().toString();
    private BaseVideoView baseVideoView;

    //player specific
    private JKContextContent contextContent;
    // Read only when playback starts; when null, no recommendation event is sent.
    private JKRecommendationEffectivenessEventType recommendationType;

    //playback benchmarks
    private IntervalBenchmark startBenchmark;
    private PlaybackIntervalBenchmark playbackBenchmark;
    private IntervalBenchmark bufferingBenchmark;

    //playback flags
    private boolean readyToPlay = false;
    // Set on completion and cleared on DID_PLAY; while it is set, pause events are not reported.
    private boolean hasVideoEnded = false;

    public BrightcovePlayerTracker(BaseVideoView baseVideoView) {
        // addListener registers handlers on this emitter; removeListeners in stop takes them off
        // again.
        super(baseVideoView.getEventEmitter(), BrightcovePlayerTracker.class);
        this.baseVideoView = baseVideoView;
    }

    public void setRecommendationEffectivenessEventType(JKRecommendationEffectivenessEventType eventType) {
        recommendationType = eventType;
    }

    public void start() {
        subscriberForPlayerEvents();
    }

    private void subscriberForPlayerEvents() {

        addListener(EventType.COMPLETED, new OnCompletedListener());
        addListener(EventType.READY_TO_PLAY, new OnReadyToPlayListener());
        addListener(EventType.DID_PAUSE, new OnDidPauseListener());
        addListener(EventType.DID_PLAY, new OnDidPlayListener());

        addListener(EventType.DID_SEEK_TO, new OnDidSeekToListener());

        addListener(EventType.BUFFERING_STARTED, new OnBufferingStartedListener());
        addListener(EventType.BUFFERING_COMPLETED, new OnBufferingCompletedListener());
        addListener(EventType.ERROR, new OnErrorListener());

        addListener(EventType.PROGRESS, new OnProgressListener());

        // Runs after the listeners are added, so a benchmark exists before any progress or pause
        // handler reads it.
        resetBenchmarks();

    }

    private void resetBenchmarks() {
        startBenchmark = new IntervalBenchmark();
        // The benchmark is seeded with the view's current state, because no player event has
        // reported it yet.
        playbackBenchmark = new PlaybackIntervalBenchmark();

        //we do not know the current state before the first one
        playbackBenchmark.update(
                baseVideoView.isPlaying(),
                readyToPlay
        );
    }

    public void stop() {

        // The interval is flushed only if time has built up. PLAYER_EXIT is always sent, and
        // removing the listeners afterwards stops any further tracking from this instance.
        if (playbackBenchmark.duration() > 0) {
            sendPlaybackIntervalIfNeeded();
        }

        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYER_EXIT, playerContext()));

        removeListeners();
    }

    // The context is built from the current duration before the benchmark is replaced. The fresh
    // benchmark is seeded with the current state, so the next interval starts now. With a zero
    // duration nothing is sent and the benchmark is kept.
    private void sendPlaybackIntervalIfNeeded() {

        if (playbackBenchmark != null) {
            JKPlayerContextTimeInterval contextTimeIntervals = playerContextTimeInterval();
            if (playbackBenchmark.duration() != 0) {
                JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_INTERVAL, contextTimeIntervals));
                playbackBenchmark = new PlaybackIntervalBenchmark();
                playbackBenchmark.update(
                        baseVideoView.isPlaying(),
                        readyToPlay
                );
            }
        }
    }

    private JKPlayerEventContext playerContext() {
        // Positions from the view are in milliseconds, and integer division turns them into whole
        // seconds, so 12999 ms becomes 12. The content id is null when no content has been set.
        return new JKPlayerEventContext(
                playerType,
                contextContent,
                new Long(baseVideoView.getCurrentPosition()).longValue() / 1000L,
                new Long(baseVideoView.getDuration()).longValue() / 1000L,
                contextContent != null ? contextContent.getId() : null,
                playbackSession
        );
    }

    // Copies the fields of playerContext and adds the benchmark's duration. playbackBenchmark must
    // be non-null here, and the only caller checks this.
    private JKPlayerContextTimeInterval playerContextTimeInterval() {
        JKPlayerEventContext context = playerContext();
        return new JKPlayerContextTimeInterval(
          context.getPlayerType(),
          contextContent,
          context.getCurrentPlaybackTime(),
          context.getTotalTime(),
          context.getContentId(),
          context.getPlaybackSession(),
          playbackBenchmark.duration()
        );
    }

    public void sendContentToChromecast() {
       JumpKit.insights.trackContentToChromecast(playerContext());
    }

    private void sendPlaybackStarted() {
        JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_STARTED, playerContext()));
        // The recommendation event carries the content id, or null, and this tracker's session, so
        // it can be matched with the playback-started event sent just before it.
        if ( recommendationType != null ) {
            JKContextRecommendationEffectiveness contextRecommendationEffectiveness = new JKContextRecommendationEffectiveness(
                    contextContent != null ? contextContent.getId() : null,
                    playerContext().getPlaybackSession()
            );
            JumpKit.insights.track(JKEvent.newInstance(recommendationType, contextRecommendationEffectiveness));
        }
    }

    public void setContextContent(JKContextContent contentInfo) {
        contextContent = contentInfo;
    }

    private class OnCompletedListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // The flag is set first, so a pause that arrives after completion is not reported as a
            // paused event.
            hasVideoEnded = true;
            sendPlaybackIntervalIfNeeded();
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ENDED, playerContext()));
        }
    }

    private class OnReadyToPlayListener implements EventListener {
        @Override
        public void processEvent(Event event) {
        }
    }

    private class OnDidPauseListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // The paused event is built before the flush, so it holds the position at the pause,
            // but it is tracked after the interval event. The update records the paused state even
            // when the flush sent nothing.
            if ( !hasVideoEnded) {
                JKEvent ev = JKEvent.newInstance(JKPlayerEventType.PLAYBACK_PAUSED, playerContext());
                sendPlaybackIntervalIfNeeded();
                playbackBenchmark.update(
                        baseVideoView.isPlaying(),
                        readyToPlay
                );
                JumpKit.insights.track(ev);
            }
        }
    }

    private class OnDidPlayListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Clearing the flag lets pauses be reported again after a replay.
            hasVideoEnded = false;
        }
    }

    private class OnDidSeekToListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Flushing on seek reports the time played before the jump as its own interval.
            sendPlaybackIntervalIfNeeded();
        }
    }

    private class OnBufferingStartedListener implements EventListener {
        @Override
        public void processEvent(Event event) {
        }
    }

    private class OnBufferingCompletedListener implements EventListener {
        @Override
        public void processEvent(Event event) {
        }
    }

    private class OnErrorListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // The interval so far is flushed before the error event is tracked.
            sendPlaybackIntervalIfNeeded();
            JumpKit.insights.track(JKEvent.newInstance(JKPlayerEventType.PLAYBACK_ERROR, playerContext()));
        }
    }


    private class OnProgressListener implements EventListener {
        @Override
        public void processEvent(Event event) {

            // Ensures update never runs on a null benchmark.
            if ( playbackBenchmark == null) {
                playbackBenchmark = new PlaybackIntervalBenchmark();
            }

            playbackBenchmark.update(
                    baseVideoView.isPlaying(),
                    readyToPlay
            );

            //the first progress event marks the start of playback
            if ( !readyToPlay ) {
                readyToPlay = true;
                sendPlaybackStarted();
            }

        }
    }

}
