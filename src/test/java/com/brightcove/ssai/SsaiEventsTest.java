/*
 * Wires the ticker event handler, the start/end emitters for ad breaks, ads and linears, and the
 * EventHandler onto SsaiPlayer. The test plays through the preroll pod, pauses 2 s into the
 * midroll for 3 s of clock, then resumes to the end. It checks the full ordered log of emitted
 * events and the playback listener's calls. The order in which observers and listeners are
 * registered fixes the order of the expected log.
 */
package com.brightcove.ssai;

import static org.junit.Assert.assertEquals;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.ssai.ad.Ad;
import com.brightcove.ssai.player.PlaybackListener;
import com.brightcove.ssai.timeline.Timeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ad events on a stitched stream, from the emitters and the EventHandler, as the stand-in player plays. */
@RunWith(RobolectricTestRunner.class)
public class SsaiEventsTest {

    /**
     * Reduces an event to "type:key", taking the first property that is present: the SSAI ad id,
     * then the VAST ad id, then adId, then stitched position plus duration for pod events,
     * otherwise the playhead. For example, the first break starting gives
     * "adBreakStarted:0+10000". Events carrying none of these, such as startAdBreak, appear as -1
     * in the expected log.
     */
    private static String describe(Event event) {
        Object ad = event.properties.get("vastAd");
        // The SSAI ad is used only when there is no VAST ad, so an event with both is described by
        // the VAST id.
        if (ad == null && event.properties.get("ssaiAd") != null) {
            return event.getType() + ":" + ((Ad) event.properties.get("ssaiAd")).getId();
        } else if (ad != null) {
            return event.getType() + ":" + ((com.brightcove.iab.vast.Ad) ad).getId();
        } else if (event.properties.containsKey("adId")) {
            return event.getType() + ":" + event.properties.get("adId");
        } else if (event.properties.containsKey("adPod")) {
            // The midroll gives "30000+10000" when it starts and "40000+10000" when it completes,
            // so the position differs between start and completion.
            return event.getType() + ":" + event.properties.get("stitchedPosition") + "+" + event.getIntegerProperty(Event.DURATION);
        }
        return event.getType() + ":" + event.getIntegerProperty(Event.PLAYHEAD_POSITION);
    }

    @Test
    public void emitsAdEventsAsThePlayheadCrossesTheTimeline() throws Exception {
        SsaiPlayer player = new SsaiPlayer();
        EventEmitter emitter = player.view.getEventEmitter();
        Timeline timeline = player.timelineManager.getTimeline();
        TickerEventHandler tickerEventHandler = new TickerEventHandler(emitter, player.ticker);
        StartEndAdBreakEmitter adBreakEmitter = StartEndAdBreakEmitter.create(emitter, timeline);
        StartEndAdEmitter adEmitter = StartEndAdEmitter.create(emitter, timeline);
        StartEndLinearEmitter linearEmitter = StartEndLinearEmitter.create(emitter, timeline);
        EventHandler eventHandler = new EventHandler(emitter, player.timelineManager);
        player.timelineManager.addAdPodListener(eventHandler);
        // End observers are added before the timeline manager and start observers after it, with
        // the end ones running linear, ad, break and the start ones break, ad, linear. This gives
        // the nested order in the log, such as endAd:pre-1 before startAd:pre-2.
        player.ticker.addTickerObserver(tickerEventHandler.getTickerEventObserver());
        player.ticker.addTickerObserver(linearEmitter.getEndLinearTickerObserver());
        player.ticker.addTickerObserver(adEmitter.getEndAdTickerObserver());
        player.ticker.addTickerObserver(adBreakEmitter.getEndAdBreakTickerObserver());
        player.ticker.addTickerObserver(player.timelineManager);
        player.ticker.addTickerObserver(adBreakEmitter.getStartAdBreakTickerObserver());
        player.ticker.addTickerObserver(adEmitter.getStartAdTickerObserver());
        player.ticker.addTickerObserver(linearEmitter.getStartLinearTickerObserver());
        final List<String> playback = new ArrayList<>();
        eventHandler.addPlaybackListener(new PlaybackListener() {
            @Override public void onPlay(long fromTime) { playback.add("play:" + fromTime); }
            @Override public void onPause(long fromTime) { playback.add("pause:" + fromTime); }
            @Override public void onComplete(long fromTime) { playback.add("complete:" + fromTime); }
        });
        // Recording starts after all other listeners are registered, so each recorded event is
        // logged after those listeners have run for it.
        player.record(EventType.DID_PLAY, EventType.DID_PAUSE, EventType.COMPLETED,
                EventType.AD_BREAK_STARTED, EventType.AD_BREAK_COMPLETED, EventType.AD_PAUSED, EventType.AD_RESUMED,
                "startAdBreak", "endAdBreak", "startAd", "endAd", "startCompanion", "endCompanion",
                "adStarted", "adCompleted", "startLinear", "endLinear");

        // Playing 32000 ms from 0 leaves the playhead 2 s into the 30-40 s midroll. The 3000 ms
        // paused does not move it, so both didPause and didPlay report 32000. The last 50000 ms
        // runs past the 80 s end.
        player.view.start();
        player.run(32000);
        player.view.pause();
        player.run(3000);
        player.view.start();
        player.run(50000);

        // ad paused/resumed are emitted while didPause/didPlay are dispatched, so they are logged first
        List<String> log = new ArrayList<>();
        for (Event event : player.events) {
            log.add(describe(event));
        }
        // Starting at 0 inside the preroll logs adResumed:pre-1 before didPlay:0. pre-2's
        // companion events wrap its adStarted, startLinear, endLinear and adCompleted.
        assertEquals(Arrays.asList(
                "adResumed:pre-1", "didPlay:0",
                "adBreakStarted:0+10000", "startAdBreak:-1", "startAd:pre-1", "adStarted:pre-1", "startLinear:pre-1",
                "endLinear:pre-1", "adCompleted:pre-1", "endAd:pre-1",
                "startAd:pre-2", "startCompanion:pre-2", "adStarted:pre-2", "startLinear:pre-2",
                "endLinear:pre-2", "adCompleted:pre-2", "endCompanion:pre-2", "endAd:pre-2", "endAdBreak:-1",
                "adBreakCompleted:10000+10000",
                "adBreakStarted:30000+10000", "startAdBreak:-1", "startAd:mid-1", "adStarted:mid-1", "startLinear:mid-1",
                "adPaused:mid-1", "didPause:32000", "adResumed:mid-1", "didPlay:32000",
                "endLinear:mid-1", "adCompleted:mid-1", "endAd:mid-1", "endAdBreak:-1", "adBreakCompleted:40000+10000",
                "completed:80000"), log);
        // The playback listener is given stitched positions: the pause and resume at 32000 and
        // completion at 80000.
        assertEquals(Arrays.asList("play:0", "pause:32000", "play:32000", "complete:80000"), playback);
    }
}
