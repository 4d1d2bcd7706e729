/*
 * Uses SsaiPlayer with only the ticker event handler and the start/end ad observers. It seeks into
 * content, into the midroll and out of it again, then pauses and emits a hand-made progress event.
 * It checks which progress and ad events reach the log.
 */
package com.brightcove.ssai;

import static org.junit.Assert.assertEquals;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Seeks move the ticker to the seek position; progress is held back while the ticker is stopped. */
@RunWith(RobolectricTestRunner.class)
public class TickerEventHandlerTest {

    @Test
    public void seeksIntoAndOutOfAnAdAndHoldsProgressWhileStopped() throws Exception {
        SsaiPlayer player = new SsaiPlayer();
        EventEmitter emitter = player.view.getEventEmitter();
        TickerEventHandler tickerEventHandler = new TickerEventHandler(emitter, player.ticker);
        StartEndAdEmitter adEmitter = StartEndAdEmitter.create(emitter, player.timelineManager.getTimeline());
        player.ticker.addTickerObserver(tickerEventHandler.getTickerEventObserver());
        player.ticker.addTickerObserver(adEmitter.getEndAdTickerObserver());
        player.ticker.addTickerObserver(adEmitter.getStartAdTickerObserver());
        player.record("startAd", "endAd", EventType.PROGRESS);
        List<String> log = new ArrayList<>();

        // 15000 lies in content between the preroll (0-10 s) and the midroll (30-40 s).
        player.view.seekTo(15000);
        player.view.start();
        // One second of playback from 15000 yields exactly the progress events at 15500 and 16000
        // in the expected log.
        player.run(1000);
        // Seeking to 35000 inside the midroll and straight on to 45000 still yields startAd and
        // endAd for mid-1, and no progress event for either seek position.
        player.view.seekTo(35000);
        player.view.seekTo(45000);
        player.view.pause();
        // This progress event, sent while paused, is absent from the expected log, so progress is
        // held back while the ticker is stopped.
        emitter.emit(EventType.PROGRESS, Collections.singletonMap(Event.PLAYHEAD_POSITION, (Object) 45000));
        player.view.start();
        player.run(500);

        for (Event event : player.events) {
            Object ad = event.properties.get("vastAd");
            log.add(event.getType() + ":" + (ad == null ? event.getIntegerProperty(Event.PLAYHEAD_POSITION)
                    : ((com.brightcove.iab.vast.Ad) ad).getId()));
        }
        // Playback resumes from the seek position: 500 ms after 45000 gives 45500.
        assertEquals(Arrays.asList("progress:15500", "progress:16000", "startAd:mid-1", "endAd:mid-1",
                                   "progress:45500"), log);
    }
}
