/*
 * Builds a VMAP from inline xml with three 5 s breaks, at 25 s, 20 s and 60 s and listed out of
 * order, over a 90 s video. It checks that the timeline sorts the breaks and merges the
 * back-to-back ones into one pod. It then checks ad lookups at and around the pod's end, the
 * content length with no VMAP length given, and the relative duration and playhead after seeks
 * into an ad and into content.
 */
package com.brightcove.ssai.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brightcove.iab.vmap.VMAP;
import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.ssai.ad.AdPod;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Back-to-back VMAP breaks form one pod; without a VMAP content length it is the stream less its ads. */
@RunWith(RobolectricTestRunner.class)
public class TimelineManagerTest {

    /**
     * Builds one break holding a single-ad VAST with a 5 s linear, using the id as both the ad id
     * and the title.
     */
    private static String adBreak(String offset, String id) {
        return "<vmap:AdBreak timeOffset=\"" + offset + "\" breakType=\"linear\"><vmap:AdSource><vmap:VASTAdData>"
                + "<VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine><AdSystem>s</AdSystem><AdTitle>" + id
                + "</AdTitle><Creatives><Creative><Linear><Duration>00:00:05</Duration></Linear></Creative>"
                + "</Creatives></InLine></Ad></VAST></vmap:VASTAdData></vmap:AdSource></vmap:AdBreak>";
    }

    @Test
    public void groupsBackToBackBreaksIntoOnePod() throws Exception {
        // Break "a" at 20 s is listed after "b" at 25 s, so the grouping below depends on the
        // timeline sorting by offset.
        VMAP vmap = new VMAP("<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">"
                + adBreak("00:00:25", "b") + adBreak("00:00:20", "a") + adBreak("00:01:00", "c") + "</vmap:VMAP>");
        vmap.parse();
        BaseVideoView view = new BaseVideoView(RuntimeEnvironment.getApplication());
        view.add(new Video(Collections.singletonMap(Event.DURATION, 90000)));
        TimelineManager timelineManager = new TimelineManager(view, vmap);
        Timeline timeline = timelineManager.getTimeline();

        // "a" ends at 25 s exactly where "b" starts, so they form one pod, and "c" at 60 s stands
        // alone: 2 pods.
        assertEquals(2, timeline.getAdPods().size());
        AdPod pod = timeline.getAdPods().get(0);
        assertEquals(20000, pod.getAbsoluteStartPosition());
        assertEquals(10000, pod.getDuration());
        // 25000 is the first millisecond of "b", which is the second break after sorting.
        assertEquals("b", pod.getAdAt(25000).getId());
        assertSame(pod.getAdBreaks().get(1), pod.getAdBreakAt(25000));
        assertSame(pod, timeline.getAdPodAt(30000));
        // The pod covers 20000 to 29999; its end at 30000 is exclusive.
        assertTrue(timeline.isPlayingAd(29999));
        assertFalse(timeline.isPlayingAd(30000));
        // No content length is given, so it is 90000 less three 5 s ads, which is 75000.
        assertEquals(75000, timelineManager.getContentLength());

        // 27000 is 7 s into the 20-30 s pod, so the relative duration is the pod's 10000 and the
        // playhead is 7000.
        view.seekTo(27000);
        assertEquals("b", timelineManager.getPlayingAd().getTitle());
        assertEquals(10000, timelineManager.getCurrentRelativeDuration());
        assertEquals(7000, timelineManager.getCurrentRelativePlayheadPosition());
        // 70000 less the 10 s pod and the 5 s break at 60 s gives 55000 of content, shown against
        // the 75000 content length.
        view.seekTo(70000);
        assertEquals(75000, timelineManager.getCurrentRelativeDuration());
        assertEquals(55000, timelineManager.getCurrentRelativePlayheadPosition());
    }
}
