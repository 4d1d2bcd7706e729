package com.brightcove.ssai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brightcove.iab.util.Utils;
import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.ssai.timeline.TimelineManager;
import com.brightcove.ssai.timeline.ticker.Ticker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * The test VMAP on a stand-in video view (an 80 s stitched stream: ads at 0-5 s, 5-10 s and 30-40 s), its
 * timeline manager and ticker, and a log of the events emitted.
 */
public final class SsaiPlayer {
    /**
     * Fields initialise in declaration order, so the ticker, which takes the view, must stay
     * declared after it.
     */
    public final BaseVideoView view = new BrightcoveExoPlayerVideoView(RuntimeEnvironment.getApplication());
    public final VMAP vmap;
    public final TimelineManager timelineManager;
    public final Ticker ticker = new Ticker(view);
    public final List<Event> events = new ArrayList<>();

    public SsaiPlayer() throws Exception {
        // The VMAP is parsed, and the 80 s video is added to the view, before the timeline manager
        // is built from both.
        vmap = new VMAP(Utils.getContent(SsaiPlayer.class.getResourceAsStream("/brightcove/ssai_vmap.xml")));
        vmap.parse();
        view.add(new Video(Collections.singletonMap(Event.DURATION, 80000)));
        timelineManager = new TimelineManager(view, vmap);
    }

    /** Logs the events of these types (after the listeners added so far). */
    public void record(String... types) {
        // One listener for all types keeps the events in the order they were emitted.
        EventListener recorder = events::add;
        for (String type : types) {
            view.getEventEmitter().on(type, recorder);
        }
    }

    /** Runs the main looper (playhead, progress, ticks) for {@code ms} of its clock. */
    public void run(long ms) {
        // Advances the main looper's clock by ms and runs the tasks due within it. Nothing moves
        // between calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
