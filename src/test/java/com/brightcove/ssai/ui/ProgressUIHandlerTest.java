/*
 * Attaches ProgressUIHandler to SsaiPlayer's emitter and emits stitched-stream duration,
 * seekable-window and completion events. The recorder is added after the handler, so the logged
 * events show the values after the handler has rewritten them to the content alone.
 */
package com.brightcove.ssai.ui;

import static org.junit.Assert.assertEquals;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventType;
import com.brightcove.ssai.SsaiPlayer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seek bar is given the content alone: duration, end position and the seekable window without the ads. */
@RunWith(RobolectricTestRunner.class)
public class ProgressUIHandlerTest {

    @Test
    public void rewritesDurationsAndTheSeekableWindowToTheContent() throws Exception {
        SsaiPlayer player = new SsaiPlayer();
        new ProgressUIHandler(player.view.getEventEmitter(), player.timelineManager);
        player.record("videoDurationChanged", EventType.COMPLETED);

        // The 80000 stitched duration is replaced by the VMAP's 60000 content length.
        player.view.getEventEmitter().emit("videoDurationChanged", properties(Event.DURATION, 80000));
        // A duration of -1 with min and max positions describes a seekable window; only its
        // maxPosition is checked.
        Map<String, Object> window = properties(Event.DURATION, -1);
        window.put("minPosition", 5000);
        window.put("maxPosition", 80000);
        player.view.getEventEmitter().emit("videoDurationChanged", window);
        // Completion reports both the duration and the progress bar position as 60000, the end of
        // the content.
        player.view.getEventEmitter().emit(EventType.COMPLETED, properties(Event.DURATION, 80000));

        assertEquals(60000, player.events.get(0).getIntegerProperty(Event.DURATION));
        // 5 s left of the preroll after 5 s and the whole 10 s midroll
        assertEquals(65000, player.events.get(1).getIntegerProperty("maxPosition"));
        assertEquals(60000, player.events.get(2).getIntegerProperty(Event.DURATION));
        assertEquals(60000, player.events.get(2).getIntegerProperty("progressBarPlayheadPosition"));
    }

    /**
     * Returns a mutable HashMap so that callers such as the window event can add further keys.
     */
    private static Map<String, Object> properties(String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }
}
